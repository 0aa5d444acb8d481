/*
 * An immutable event holding a direction, text content, optional metadata and a timestamp. It is
 * built either through the constructor or through the fluent builder that create returns.
 */
package unnamed;

/**
 * A message event, sent or received.
 */
public final class MessageEvent extends Event {

    public enum MessageDirection {
        SENT, RECV
    }

    public final MessageDirection direction;
    public final String content;
    public final String metadata;
    /**
     * The time value is stored as given; this class neither sets nor checks it.
     */
    public final long timestamp;

    public MessageEvent(MessageDirection direction, String content, String metadata, long timestamp) {
        this.direction = direction;
        this.content = content;
        this.metadata = metadata;
        this.timestamp = timestamp;
    }

    /**
     * Starts a builder with the two required values; metadata and timestamp are optional.
     */
    public static MessageEventBuilder create(MessageDirection direction, String content) {
        return new MessageEventBuilder(direction, content);
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public String getContent() {
        return content;
    }

    public String getMetadata() {
        return metadata;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static final class MessageEventBuilder {
        public final MessageDirection direction;
        public final String content;
        public String metadata;
        /**
         * Stays 0, and metadata stays null, unless set before build.
         */
        public long timestamp;

        public MessageEventBuilder(MessageDirection direction, String content) {
            this.direction = direction;
            this.content = content;
        }

        public MessageEventBuilder withMetadata(String metadata) {
            this.metadata = metadata;
            return this;
        }

        public MessageEventBuilder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current values, so one builder can give
         * several events, for example after changing the timestamp in between.
         */
        public MessageEvent build() {
            return new MessageEvent(direction, content, metadata, timestamp);
        }
    }
}
