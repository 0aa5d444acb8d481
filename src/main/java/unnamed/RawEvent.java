/*
 * Immutable record of one network message: whether it was sent or received, its content, optional
 * metadata and a timestamp. create starts a builder that fills the optional parts before build
 * makes the event.
 */
package unnamed;

/**
 * A network event as it was sent or received.
 */
public final class RawEvent extends Event {

    public enum RawDirection {
        SENT, RECEIVED
    }

    public final RawDirection direction;
    public final String content;
    public final String metadata;
    public final long timestamp;

    public RawEvent(RawDirection direction, String content, String metadata, long timestamp) {
        this.direction = direction;
        this.content = content;
        this.metadata = metadata;
        this.timestamp = timestamp;
    }

    public static RawEventBuilder create(RawDirection direction, String content) {
        return new RawEventBuilder(direction, content);
    }

    public RawDirection getDirection() {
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

    /**
     * Direction and content are fixed when the builder is made. Metadata stays null and timestamp
     * 0 unless the with methods set them, and each with method returns the builder for chaining.
     */
    public static final class RawEventBuilder {
        public final RawDirection direction;
        public final String content;
        public String metadata;
        public long timestamp;

        public RawEventBuilder(RawDirection direction, String content) {
            this.direction = direction;
            this.content = content;
        }

        public RawEventBuilder withMetadata(String metadata) {
            this.metadata = metadata;
            return this;
        }

        public RawEventBuilder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Each call makes a new event from the current builder values, so one builder can produce
         * several events.
         */
        public RawEvent build() {
            return new RawEvent(direction, content, metadata, timestamp);
        }
    }
}
