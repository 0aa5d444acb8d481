/*
 * Builds HTTP response parsers. Each create call returns a BufferedResponseReader that reads from
 * the given session buffer under the given limits, using this factory's line parser and response
 * factory. A null constructor argument falls back to BasicLineParser.INSTANCE or
 * DefaultHttpResponseFactory.DEFAULT, so DEFAULT uses both fallbacks.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.LineParser;

public class DefaultClientFactory implements MessageParserFactory<HttpResponse> {

    public static final DefaultClientFactory DEFAULT = new DefaultClientFactory();

    public final LineParser reader;

    public final HttpResponseFactory writer;

    public DefaultClientFactory() {
        this(null, null);
    }

    public DefaultClientFactory(
            final LineParser reader,
            final HttpResponseFactory writer) {
        super();
        this.reader = reader != null ? reader : BasicLineParser.INSTANCE;
        this.writer = writer != null ? writer : DefaultHttpResponseFactory.DEFAULT;
    }

    @Override
    public MessageParser<HttpResponse> create(final SessionInputBuffer buffer, final RequestLimits constraints) {
        return new BufferedResponseReader(buffer, this.reader, this.writer, constraints);
    }

}
