package unnamed;

public class ConnectionFactory implements ConnectionCreator<HttpResponse2> {

    public static final ConnectionFactory DEFAULT = new ConnectionFactory();

    public final ConnectionConfig config;
    public final HttpResponseFactory responseParser;

    public ConnectionFactory() {
        this(null, null);
    }

    public ConnectionFactory(
            final ConnectionConfig config,
            final HttpResponseFactory responseParser) {
        // Null arguments fall back to the shared defaults, so neither field is ever null.
        this.config = config != null ? config : ConnectionConfigDefaults.DEFAULT;
        this.responseParser = responseParser != null ? responseParser : DefaultHttpResponseFactory.DEFAULT;
    }

    @Override
    public ResponseSource<HttpResponse2> createConnection(
            final SessionInputBuffer buffer,
            final RequestLimits limits) {
        // Every call builds a new reader over the given buffer; the factory itself holds no
        // per-connection state.
        return new BufferedResponseReader(buffer, this.config, responseParser, limits);
    }

}
