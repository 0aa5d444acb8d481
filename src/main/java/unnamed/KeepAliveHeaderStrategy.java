package unnamed;

public class KeepAliveHeaderStrategy implements KeepAliveStrategy {

    public static final KeepAliveHeaderStrategy INSTANCE = new KeepAliveHeaderStrategy();

    @Override
    public long getKeepAliveDuration(final HttpResponse2 response, final AuthOptions context) {
        Args.notNull(response, "HTTP response");

        final HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));

        while (it.hasNext()) {
            final HeaderElement he = it.nextElement();
            final String param = he.getName();
            final String value = he.getValue();
            // The name matches case-insensitively. A non-numeric value is skipped and the next
            // element is tried.
            if (value != null && param.equalsIgnoreCase("timeout")) {
                try {
                    // The header gives seconds, so "timeout=5" yields 5000 ms.
                    return Long.parseLong(value) * 1000;
                } catch(final NumberFormatException ignore) {
                }
            }
        }
        // -1 means no usable timeout was found.
        return -1;
    }

}
