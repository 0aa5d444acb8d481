/*
 * Converts between the two event types, RawEvent and MessageEvent. RECV maps to RECEIVED and back,
 * and every other direction becomes SENT; content, metadata and timestamp are copied through each
 * type's builder. An input already of the target type is returned as is. checkNotNull rejects
 * null, and an Event of neither type fails its cast with ClassCastException.
 */
package unnamed;

public final class EventMappingKt {

  public static RawEvent toLogEvent(Event event) {
    io.opencensus.internal.Utils.checkNotNull(event, "event");
    if (event instanceof RawEvent) {
      return (RawEvent) event;
    } else {
      MessageEvent messageEvent = (MessageEvent) event;
      RawEvent.RawDirection direction;
      // Any direction other than RECV becomes SENT.
      if (messageEvent.getDirection() == MessageEvent.MessageDirection.RECV) {
        direction = RawEvent.RawDirection.RECEIVED;
      } else {
        direction = RawEvent.RawDirection.SENT;
      }

      RawEvent.RawEventBuilder builder = RawEvent.create(direction, messageEvent.getContent()).withMetadata(messageEvent.getMetadata()).withTimestamp(messageEvent.getTimestamp());
      return builder.build();
    }
  }

  public static MessageEvent toMessageEvent(Event event) {
    io.opencensus.internal.Utils.checkNotNull(event, "event");
    if (event instanceof MessageEvent) {
      return (MessageEvent) event;
    } else {
      RawEvent rawEvent = (RawEvent) event;
      MessageEvent.MessageDirection direction;
      // Any direction other than RECEIVED becomes SENT.
      if (rawEvent.getDirection() == RawEvent.RawDirection.RECEIVED) {
        direction = MessageEvent.MessageDirection.RECV;
      } else {
        direction = MessageEvent.MessageDirection.SENT;
      }

      MessageEvent.MessageEventBuilder builder = MessageEvent.create(direction, rawEvent.getContent()).withMetadata(rawEvent.getMetadata()).withTimestamp(rawEvent.getTimestamp());

      return builder.build();
    }
  }
}
