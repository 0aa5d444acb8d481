package unnamed;

/**
 * Makes a message parser for a session buffer.
 */
public interface MessageParserFactory<T> {
    MessageParser<T> create(SessionInputBuffer buffer, RequestLimits constraints);
}
