/*
 * Reads a Properties set from a URL inside a PrivilegedAction. run returns the loaded Properties,
 * or null when the stream is null or an IOException occurs, which is logged only if diagnostics
 * are enabled; the finally block closes any stream still open.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedAction;
import java.util.Properties;

public final class UrlPropertiesLoader implements PrivilegedAction {
    public final URL url;

    public UrlPropertiesLoader(URL url) {
        this.url = url;
    }

    @Override
    public Object run() {
        InputStream inStream = null;
        try {
            URLConnection connection = url.openConnection();
            // With caches disabled, each run reads the content again.
            connection.setUseCaches(false);
            inStream = connection.getInputStream();
            if (inStream != null) {
                Properties properties = new Properties();
                properties.load(inStream);
                inStream.close();
                // already closed, so the finally block must not close it again
                inStream = null;
                return properties;
            }
        } catch (IOException e) {
            if (LogDiagnostics.isDiagnosticsEnabled()) {
                LogDiagnostics.logDiagnostic("Unable to read URL " + url);
            }
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    if (LogDiagnostics.isDiagnosticsEnabled()) {
                        LogDiagnostics.logDiagnostic("Unable to close stream for URL " + url);
                    }
                }
            }
        }
        // Reached after a null stream or a failed read.
        return null;
    }
}
