/*
 * Sends one JSON POST per call through HttpRequests and decodes the seal from the reply.
 * requestSeal builds the body first, the callback writes it as UTF-8 and checks the status, and
 * the signature string of the reply is Base64-decoded into the returned bytes.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks an external seal server to sign a digest for a subscriber.
 */
public class TimestampClient {

    /**
     * Posts {"subscriberId", "digest" (Base64)} and returns the Base64 "signature" of the answer.
     */
    public byte[] requestSeal(String url, byte[] content, String subscriberId) throws IOException, JSONException {
        // NO_WRAP keeps the Base64 digest on one line, with no line breaks inside the JSON string.
        final String body = new JSONObject()
                .put("subscriberId", subscriberId)
                .put("digest", Base64.encodeToString(content, Base64.NO_WRAP))
                .toString();
        String response = HttpRequests.request(url, new HttpRequests.ConnectionCallback<String>() {
            @Override
            public String call(HttpURLConnection c) throws IOException {
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("Accept", "application/json");
                // Output must be enabled before getOutputStream so that the request can carry a
                // body.
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes("UTF-8"));
                }
                int status = c.getResponseCode();
                // Any status other than 200, other 2xx codes included, fails as an IOException
                // naming the code.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Seal request failed, HTTP status=" + status);
                }
                return StreamUtils.readString(c.getInputStream(), Charset.forName("UTF-8"));
            }
        });
        return Base64.decode(new JSONObject(response).getString("signature"), Base64.DEFAULT);
    }
}
