package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.impl.EnglishReasonPhraseCatalog;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

import java.util.Locale;

/**
 * Creates BasicHttpResponse objects. Their reason phrases come from reasonCatalog, in the locale
 * that getLocale returns.
 */
public class DefaultHttpResponseFactory implements HttpResponseFactory {

    public final static DefaultHttpResponseFactory DEFAULT = new DefaultHttpResponseFactory();

    public final LocalizedFormatter reasonCatalog;

    /**
     * Creates a new response factory with the given catalog.
     * The catalog must not be <code>null</code>.
     */
    public DefaultHttpResponseFactory(final LocalizedFormatter catalog) {
        super();
        // A null catalog fails here at construction, so newHttpResponse can pass the catalog on
        // without checking it.
        this.reasonCatalog = Args.notNull(catalog, "Reason phrase catalog");
    }

    /**
     * Creates a new response factory with the
     * {@link ReasonPhraseCatalogDefaults default catalog}.
     */
    public DefaultHttpResponseFactory() {
        this(EnglishReasonPhraseCatalog.INSTANCE::getReason);
    }

    @Override
    public HttpResponse newHttpResponse(final StatusLine statusLine,
                                        final HttpContext context) {
        Args.notNull(statusLine, "Status line");
        // Subclasses can override getLocale to pick a locale per context. This class ignores the
        // context.
        return new BasicHttpResponse(
                statusLine, this.reasonCatalog::formatForLocale, getLocale(context));
    }

    /**
     * Determines the locale of the response.
     * The implementation in this class always returns the default locale.
     *
     * @param context the context from which to determine the locale
     * @return the locale for the response
     */
    public Locale getLocale(final HttpContext context) {
        // default implementation ignores the context
        return Locale.getDefault();
    }

}
