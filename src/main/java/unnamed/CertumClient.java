package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Certum HTTP client code.
 */
public class CertumClient implements Serializable {
    /**
     * The logger is named "CertumSession" rather than after this class, so log settings must use
     * that name.
     */
    public static final Logger LOG = LoggerFactory.getLogger("CertumSession");
    public CertumService.ServerEnvironment environment;
    public String token;

    public CertumClient(CertumService.ServerEnvironment environment, String token) {
        this.environment = environment;
        this.token = token;
    }

    public static String getToken(CertumClient client) {
        return client.token;
    }

    /**
     * Static entry point used by sign. It zeroes the caller's PIN array as a side effect; see
     * writeSignedPayload.
     */
    public static void writeWithPin(final CertumClient client, char[] pin, String pinToken, String originalPayload, OutputStream out) throws IOException {
        client.writeSignedPayload(pin, pinToken, originalPayload, out);
    }

    public static Logger getLogger() {
        return LOG;
    }

    /**
     * Execute an async POST call. The response must be a JSON object which has an optional "state" attribute and a
     * mandatory "atom:link" attribute. If state is "pending" then an optional "ping-after" attribute may be set.
     * The "pending" state means that the response is not immediately available. The "atom:link" attribute contains
     * an URL where the final response can be read. If the state is "pending" or "done" then "callback" will be
     * called on a request to that URL.
     *
     * @param url          request URL
     * @param onPostOutput reference to a {@link HttpRequests.ConnectionCallback} that will be called to add POST data.
     * @param callback     reference to a {@link HttpRequests.ConnectionCallback} that will be called on the result.
     * @param <T>          Type parameter for the result of callback.call.
     * @return the result of calling the callback
     * @throws IOException if anything goes wrong
     */
    public final <T> T asyncRequest(String url, HttpRequests.ConnectionCallback<Void> onPostOutput,
                               final HttpRequests.ConnectionCallback<T> callback) throws IOException {
        LOG.trace("Async request {}", url);
        String response = HttpRequests.request(url, new HttpRequests.ConnectionCallback<String>() {
            @Override
            public String call(HttpURLConnection c) throws IOException {
                // Every request is a POST with a bearer token. The token is read on each call, so
                // a new value in the field applies to later requests.
                c.setRequestMethod("POST");
                c.setRequestProperty("Accept", "application/json");
                c.setRequestProperty("Authorization", "Bearer " + getToken(CertumClient.this));
                // Only onPostOutput writes a body, and it must set its own Content-Type. With no
                // callback, the request has no body and is marked as JSON.
                if (onPostOutput != null) {
                    onPostOutput.call(c);
                }
                else {
                    c.setRequestProperty("Content-Type", "application/json");
                }
                int status = c.getResponseCode();
                // Both 202 Accepted and 200 OK carry the state document. Any other status fails
                // before the JSON is parsed.
                if (status == HttpURLConnection.HTTP_ACCEPTED || status == HttpURLConnection.HTTP_OK) {
                    return StreamUtils.readString(c.getInputStream(), Charset.defaultCharset());
                }
                else {
                    throw new IOException("Async POST failed, HTTP status=" + status);
                }
            }
        });
        LOG.trace("POST response: {}", response);
        try {
            JSONObject json = new JSONObject(response);
            String state = json.optString("state"); // May be empty
            // atom:link is mandatory. If it is missing, getString throws and the call fails as
            // invalid JSON, whatever the state says.
            String atomLink = json.getString("atom:link");
            if ("pending".equals(state)) {
                // A missing ping-after reads as 0 and becomes a 300 ms wait. Accepted values run
                // from 0 to 1000 ms, so 1500 fails the call instead of sleeping. There is only one
                // wait before the single fetch of the link.
                int pingAfter = json.optInt("ping-after");
                if (pingAfter < 0 || pingAfter > 1000) {
                    throw new IOException("Invalid ping-after value " + pingAfter);
                }
                try {
                    Thread.sleep(pingAfter == 0 ? 300 : pingAfter);
                } catch (InterruptedException e) {
                    // An interrupted wait is logged and the result is fetched anyway.
                    LOG.warn("Sleep interrupted", e);
                }
            }
            // Only "pending" and "done" lead to the result fetch. Any other state ends in
            // IOException, including the empty one from a missing attribute.
            if ("pending".equals(state) || "done".equals(state)) {
                // Fetch the final result
                return HttpRequests.request(atomLink, new HttpRequests.ConnectionCallback<T>() {
                    @Override
                    public T call(HttpURLConnection c) throws IOException {
                        // Accept lists both multipart and JSON, so the same fetch serves
                        // jsonRequest and multipartRequest.
                        c.setRequestProperty("Accept", "multipart/form-data,application/json;charset=UTF-8");
                        c.setRequestProperty("Authorization", "Bearer " + getToken(CertumClient.this));
                        return callback.call(c);
                    }
                });
            }
            else {
                throw new IOException("Request state is " + state);
            }
        } catch (JSONException e) {
            // The raw response text goes into the message, but the JSONException is not attached
            // as the cause.
            throw new IOException("Invalid JSON received: " + response);
        }
    }

    public final String getBaseUrl() {
        // There are two lookups. The environment picks the hostname key, and that key's value
        // replaces {hostname} in the shared card URL template.
        String hostname = Config.getString("tsp.certum.hostname." + environment.getHostname());
        return Config.getString("tsp.certum.cardUrlBase").replace("{hostname}", hostname);
    }

    public List<Card> getCards() throws IOException {
        String url = getBaseUrl() + "/cards/tasks";
        String cardsJson = jsonRequest(url);
        try {
            // The response must be a JSON array. An empty array gives an empty list, and one
            // malformed element fails the whole call.
            JSONArray jsons = new JSONArray(cardsJson);
            LOG.trace("cardsJson {}", jsons);
            List<Card> cards = new ArrayList<>(jsons.length());
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject json = jsons.getJSONObject(i);
                Card card = new Card(json);
                cards.add(card);
            }
            return cards;
        } catch (JSONException e) {
            throw new IOException("Invalid JSON for card list", e);
        }
    }

    public List<Certificate2> getCertificates(String cardId) throws IOException {
        String url = getBaseUrl();
        // A null cardId lists certificates across all cards.
        if (cardId == null) {
            url += "/certificates/tasks";
        }
        else {
            url += String.format("/cards/%s/certificates/tasks", cardId);
        }
        Map<String, List<StorageFile>> partMap = multipartRequest(url);
        LOG.trace("partMap: {}", partMap);
        // The response must contain a "res" part, and only its first file is read.
        StorageFile resFile = partMap.get("res").get(0);
        Map<String, Certificate2> certificatesMap = new HashMap<>();
        try {
            // Quote numeric serial numbers so that they are read as strings
            String json = resFile.getString().replaceAll("(\"?serialno\"?\\s*:\\s*)(\\d+)", "$1\"$2\"");
            // For example, {serialno: 42} and {"serialno": 42} both become a form with "42" as a
            // string value, so getString below accepts it.
            JSONArray jsons = new JSONArray(json);
            LOG.trace("certsJson {}", jsons);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject json2 = jsons.getJSONObject(i);
                String fileName = json2.getString("filename");
                String subject = json2.getString("subject");
                String serialNumber = json2.getString("serialno");
                Certificate2 certificate = new Certificate2(serialNumber, subject);
                // Entries are keyed by file name, so a repeated name keeps only the last entry.
                certificatesMap.put(fileName, certificate);
            }
        } catch (JSONException e) {
            throw new IOException("Invalid JSON for the list of certificates", e);
        }
        // Certificate parts are matched to JSON entries by file name. A part with no entry is
        // logged and dropped. An entry with no part is still returned, without content.
        List<StorageFile> certs = partMap.get("certificate");
        if (certs != null) {
            for (StorageFile cf : certs) {
                String fileName = cf.getName();
                Certificate2 c = certificatesMap.get(fileName);
                if (c != null) {
                    c.setContent(cf.getString());
                }
                else {
                    LOG.info("Found certificate with filename missing in JSON: {}", fileName);
                }
            }
        }
        // The order follows the HashMap, not the response.
        return new ArrayList<>(certificatesMap.values());
    }

    /**
     * Execute an async request and return the resulting JSON as a String.
     *
     * @param url the URL to read from
     * @return the resulting JSON string
     * @throws IOException if something goes wrong
     */
    public final String jsonRequest(String url) throws IOException {
        // The result fetch accepts only 200, while the initial POST also allows 202.
        return asyncRequest(url, null, new HttpRequests.ConnectionCallback<String>() {
            @Override
            public String call(HttpURLConnection c) throws IOException {
                int status = c.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    return StreamUtils.readString(c.getInputStream(), Charset.defaultCharset());
                }
                else {
                    throw new IOException("jsonAsyncReq failed, HTTP status=" + status);
                }
            }
        });
    }

    /**
     * Execute an async request and read the resulting multipart/form-data returned
     * in the Map of multi-part items.
     *
     * @param url the URL to read from
     * @return the Map of multi-part items
     * @throws IOException if something goes wrong
     */
    public final Map<String, List<StorageFile>> multipartRequest(String url) throws IOException {
        return asyncRequest(url, null, new HttpRequests.ConnectionCallback<Map<String, List<StorageFile>>>() {
            @Override
            public Map<String, List<StorageFile>> call(final HttpURLConnection c) throws IOException {
                int status = c.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    MultipartReader mp = new MultipartParser(new ParserOptions(10, null));
                    try {
                        // Parts are decoded as UTF-8 whatever charset the response declares.
                        // Length and type come straight from the connection.
                        Map<String, List<StorageFile>> partMap = mp.parse(new HttpContent() {
                            @Override
                            public String getContentEncoding() {
                                return "UTF-8";
                            }

                            @Override
                            public int getContentLength() {
                                return c.getContentLength();
                            }

                            @Override
                            public String getContentType() {
                                return c.getContentType();
                            }

                            @Override
                            public InputStream getInputStream() throws IOException {
                                return c.getInputStream();
                            }
                        });
                        getLogger().trace("Part keys: {}", partMap.keySet());
                        return partMap;
                    } catch (MultipartException e) {
                        throw new IOException("Invalid multipart response", e);
                    }
                }
                else {
                    throw new IOException("multipartAsyncReq failed, HTTP status=" + status);
                }
            }
        });
    }

    /**
     * Sign a digest.
     *
     * @param digest         the digest to sign
     * @param digestAlg      the digest algorithm that was used, e.g. "SHA-256"
     * @param selectedCard   the card to use for signing
     * @param selectedCert   the certificate to use for signing
     * @param pinOrOtpPasswd the PIN
     * @return the signature bytes
     * @throws IOException if something goes wrong
     */
    public byte[] sign(final byte[] digest, final String digestAlg, Card selectedCard, final Certificate2 selectedCert, final char[] pinOrOtpPasswd) throws IOException {
        String signUrl = getBaseUrl() + String.format("/cards/%s/certificates/signature", selectedCard.getId());
        String signResponse = asyncRequest(signUrl, new HttpRequests.ConnectionCallback<Void>() {
                    @Override
                    public Void call(HttpURLConnection con) throws IOException {
                        // Each request gets a fresh random boundary, and the JSON and subject text
                        // are assumed not to contain it.
                        final String boundary = UUID.randomUUID().toString();
                        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        con.setDoOutput(true);
                        String tempPinToken = null;
                        try (OutputStream os = con.getOutputStream()) {
                            JSONObject signReq = new JSONObject();
                            try {
                                // A temporary token (UUID) is sent as "pin" and replaced with the
                                // encoded PIN when the body is written below
                                if (pinOrOtpPasswd != null) {
                                    tempPinToken = UUID.randomUUID().toString();
                                    signReq.put("pin", tempPinToken);
                                }
                                JSONArray digestsJs = new JSONArray();
                                // The digest is sent as hex text in a one-element array. The
                                // response is read the same way, first element only.
                                digestsJs.put(new String(org.apache.commons.codec.binary.Hex.encodeHex(digest)));
                                signReq.put("digests", digestsJs);
                                signReq.put("digesttype", digestAlg);
                            } catch (JSONException e) {
                                throw new RuntimeException("Cannot create request JSON", e);
                            }
                            // The certificate part carries the subject string of selectedCert,
                            // with its byte count as Content-Length.
                            byte[] certBytes = selectedCert.getSubject().getBytes();
                            StringBuilder sb = new StringBuilder();
                            sb.append("--")
                                    .append(boundary)
                                    .append("\r\n")
                                    .append("Content-Disposition: form-data; name=\"req\"\r\n")
                                    .append("Content-Type: application/json;charset=UTF-8\r\n\r\n")
                                    .append(signReq.toString())
                                    .append("\r\n")
                                    .append("--")
                                    .append(boundary)
                                    .append("\r\n")
                                    .append("Content-Disposition: form-data; name=\"certificate\"; filename=\"cert.cer\"\r\n")
                                    .append("Content-Type: application/octet-stream\r\n")
                                    .append("Content-Length: ")
                                    .append(Integer.toString(certBytes.length))
                                    .append("\r\n\r\n")
                                    .append(selectedCert.getSubject())
                                    .append("\r\n")
                                    .append("--")
                                    .append(boundary)
                                    .append("--\r\n");
                            // The PIN never enters the String body. The token is swapped for the
                            // encoded PIN while the body is streamed.
                            if (pinOrOtpPasswd != null) {
                                writeWithPin(CertumClient.this, pinOrOtpPasswd, tempPinToken, sb.toString(), os);
                            }
                            else {
                                os.write(sb.toString().getBytes("UTF-8"));
                            }
                        }
                        return null;
                    }
                },
                new HttpRequests.ConnectionCallback<String>() {
                    @Override
                    public String call(HttpURLConnection c) throws IOException {
                        int status = c.getResponseCode();
                        if (status == HttpURLConnection.HTTP_OK) {
                            return StreamUtils.readString(c.getInputStream(), Charset.defaultCharset());
                        }
                        else {
                            throw new IOException("signHash failed, HTTP status=" + status);
                        }
                    }
                });
        try {
            LOG.trace("signResponse: {}", signResponse);
            JSONObject responseJson = new JSONArray(signResponse).getJSONObject(0);
            // The signature is the value under the first key of the first object. The key's name
            // is not checked.
            String theOneAndOnlyKey = responseJson.keys().next();
            String signatureHex = responseJson.getString(theOneAndOnlyKey);
            return org.apache.commons.codec.binary.Hex.decodeHex(signatureHex.toCharArray());
        } catch (JSONException e) {
            // A body that is not the expected array is read again as an error object, and its
            // "message" becomes the cause of the IOException.
            try {
                JSONObject jo = new JSONObject(signResponse);
                String errorMsg = jo.optString("message");
                if (errorMsg != null) {
                    throw new IOException("Sign failed", new Exception(errorMsg));
                }
                else {
                    throw new IOException("Cannot get error message from response: " + signResponse);
                }
            } catch (JSONException e1) {
                throw new IOException("Invalid JSON in response", e1);
            }
        } catch (org.apache.commons.codec.DecoderException e) {
            throw new IOException("Invalid hex string in response", e);
        }
    }

    /**
     * Send "originalPayload" to "out" replacing pinToken with the encoded pin.
     *
     * @param pin           the PIN string
     * @param pinToken      the replacement token
     * @param originalPayload a string that contains the payload
     * @param out           reference to a {@link OutputStream}.
     * @throws IOException if anything goes wrong
     */
    public final void writeSignedPayload(char[] pin, String pinToken, String originalPayload, OutputStream out) throws IOException {
        // pinToken must occur in originalPayload, and only its first occurrence is replaced.
        int start = originalPayload.indexOf(pinToken);
        out.write(originalPayload.substring(0, start).getBytes("UTF-8"));
        // Each char is cut to its low 8 bits, so PIN characters above U+00FF are not kept intact.
        byte[] pinBytes = new byte[pin.length];
        for (int i = 0; i < pin.length; i++) {
            pinBytes[i] = (byte) (pin[i]);
        }
        char[] ascii = org.apache.commons.codec.binary.Hex.encodeHex(pinBytes);
        // OutputStream.write(int) writes only the low byte of each encoded char.
        for (char b : ascii) {
            out.write(b);
        }
        // The caller's pin array and both copies are zeroed here, so the caller cannot reuse pin
        // after this call.
        Arrays.fill(pin, '\0');
        Arrays.fill(pinBytes, (byte) 0);
        Arrays.fill(ascii, '\0');
        // Prefix, encoded PIN and suffix are written in that order, so the PIN lands exactly where
        // the token stood.
        out.write(originalPayload.substring(start + pinToken.length()).getBytes("UTF-8"));
    }
}
