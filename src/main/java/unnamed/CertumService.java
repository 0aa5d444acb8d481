/*
 * Builds the login URL from configuration for the chosen environment. It posts a password-grant
 * form with the username and one-time code, and wraps the returned access token in a client for
 * that environment. A non-200 status, or a response without an access token, is reported as an
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to the Certum cloud-signing service of one environment and hands back a client that
 * carries the access token.
 */
public class CertumService {

    public enum ServerEnvironment {
        MODEL("model");

        public final String hostname;

        ServerEnvironment(String hostname) {
            this.hostname = hostname;
        }

        public String getHostname() {
            return hostname;
        }
    }

    public final ServerEnvironment environment;

    public CertumService(ServerEnvironment environment) {
        this.environment = environment;
    }

    /**
     * The password is the one-time code from the user's token.
     */
    public CertumClient login(String username, final char[] otp) throws IOException {
        // The environment's hostname string is only a key suffix; the real host is read from
        // configuration and replaces the {hostname} placeholder in the login URL.
        String hostname = Config.getString("tsp.certum.hostname." + environment.getHostname());
        String url = Config.getString("tsp.certum.loginUrl").replace("{hostname}", hostname);
        // Both values are URL-encoded, so characters such as & or = in them cannot split the form
        // fields.
        final String body = "grant_type=password&username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(new String(otp), "UTF-8");
        String response = HttpRequests.request(url, new HttpRequests.ConnectionCallback<String>() {
            @Override
            public String call(HttpURLConnection c) throws IOException {
                c.setRequestMethod("POST");
                c.setRequestProperty("Accept", "application/json");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes("UTF-8"));
                }
                // Any status other than 200 fails the login before the body is read.
                int status = c.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Login failed, HTTP status=" + status);
                }
                return StreamUtils.readString(c.getInputStream(), Charset.defaultCharset());
            }
        });
        try {
            // A malformed body or a missing access_token throws JSONException, which is turned
            // into an IOException so callers handle one failure type.
            return new CertumClient(environment, new JSONObject(response).getString("access_token"));
        } catch (JSONException e) {
            throw new IOException("Invalid login response", e);
        }
    }
}
