/*
 * Builds the parser that reads HTTP responses from a session input buffer. It uses a line parser
 * and a response factory fixed at construction. A null argument falls back to
 * BasicLineParser.INSTANCE or DefaultHttpResponseFactory.DEFAULT, so DEFAULT and the no-argument
 * constructor use both fallbacks.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.LineParser;

public class ConnectionFactory implements MessageParserFactory<HttpResponse> {

    public static final ConnectionFactory DEFAULT = new ConnectionFactory();

    public final LineParser config;
    public final HttpResponseFactory responseParser;

    public ConnectionFactory() {
        this(null, null);
    }

    public ConnectionFactory(
            final LineParser config,
            final HttpResponseFactory responseParser) {
        this.config = config != null ? config : BasicLineParser.INSTANCE;
        this.responseParser = responseParser != null ? responseParser : DefaultHttpResponseFactory.DEFAULT;
    }

    @Override
    public MessageParser<HttpResponse> create(
            final SessionInputBuffer buffer,
            final RequestLimits limits) {
        // Each call builds a new reader over the given buffer and limits, handing it the same
        // parser and factory instances.
        return new BufferedResponseReader(buffer, this.config, responseParser, limits);
    }

}
