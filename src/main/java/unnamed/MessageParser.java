package unnamed;

import java.io.IOException;

import org.apache.http.message.BasicLineParser;
import org.apache.http.message.LineParser;

/**
 * Reads one message head from a session buffer.
 */
public abstract class MessageParser<T> {

    public final SessionInputBuffer sessionBuffer;
    public final LineParser lineParser;
    public final RequestLimits messageConstraints;

    /**
     * A null line parser falls back to the basic one and null limits to the defaults.
     */
    protected MessageParser(final SessionInputBuffer buffer, final LineParser lineParser, final RequestLimits constraints) {
        this.sessionBuffer = buffer;
        this.lineParser = lineParser != null ? lineParser : BasicLineParser.INSTANCE;
        this.messageConstraints = constraints != null ? constraints : RequestLimits.DEFAULT;
    }

    public abstract T readResponse(SessionInputBuffer buffer) throws IOException;
}
