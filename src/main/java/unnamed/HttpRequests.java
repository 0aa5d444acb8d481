/*
 * Opens a connection to the URL with the POST connect and read timeouts from Config, passes it to
 * the callback, and returns whatever the callback returns. The finally block disconnects even when
 * the callback throws, so the response has to be read inside the callback.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens one HTTP connection, lets a callback drive it and closes it again.
 */
public class HttpRequests {

    public interface ConnectionCallback<T> {
        T call(HttpURLConnection connection) throws IOException;
    }

    public static <T> T request(String url, ConnectionCallback<T> callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(Config.getConnectTimeoutPost());
        connection.setReadTimeout(Config.getReadTimeoutPost());
        try {
            return callback.call(connection);
        } finally {
            connection.disconnect();
        }
    }
}
