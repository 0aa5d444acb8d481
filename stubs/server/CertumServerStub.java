/*
 * Stands in for the Certum cloud-signing service (its OAuth login and card-signing REST calls) that
 * config.properties points at through tsp.certum.hostname.<environment>. POST /oauth/token takes
 * grant_type=password with USER and the one-time code OTP and answers {"access_token"}; every other
 * call needs that bearer token and is answered as an async task: 202 {"state": "pending",
 * "atom:link", "ping-after"}, and a GET of the link gives the result. POST /cards/tasks lists the
 * one card CARD; POST /cards/{id}/certificates/tasks (or /certificates/tasks) gives the multipart
 * list: part "res" with [{filename, subject, serialno}] and part "certificate" with the PEM file;
 * POST /cards/{id}/certificates/signature takes part "req" {"pin" (hex of PIN), "digests" [hex],
 * "digesttype"} and part "certificate" (the subject) and answers [{"signature": hex}], RSA PKCS#1
 * v1.5 over the digest with the key of the certificate made at start, or {"message"} for a wrong PIN.
 * It listens on the loopback address only. Run by hand: java server.CertumServerStub [port];
 * tests start it on a free port with new CertumServerStub(0).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import static server.TimestampServerStub.readBody;
import static server.TimestampServerStub.send;

/**
 * Two HTTP handlers share one server. login parses the URL-encoded form and hands out the token,
 * which is fixed for the life of the object. call checks that bearer token before anything else,
 * then dispatches on the method and path. Each POST it recognises goes through task, which stores
 * the reply body and its content type in results under a numbered /results link. The first GET of
 * that link removes and returns the stored result, so a second GET of the same link falls through
 * to the 405 reply. Every request is appended to requests, with its method for call but as a bare
 * path for login, so tests can check the order of calls.
 */
public class CertumServerStub {

    public static final String USER = "signer";
    public static final String OTP = "123456";
    public static final String PIN = "1234";
    public static final String CARD = "card-1";
    public static final String BOUNDARY = "certum-stand-in-boundary";

    public final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final KeyPair keys = TimestampServerStub.newKeyPair();
    public final X509Certificate certificate = TimestampServerStub.certificate(keys, "CN=Certum stand-in signer", false);
    public final String token = UUID.randomUUID().toString();
    public final Map<String, String[]> results = new ConcurrentHashMap<>();
    public final AtomicInteger tasks = new AtomicInteger();

    public CertumServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/token", this::login);
        server.createContext("/", this::call);
        server.start();
    }

    /**
     * The value for tsp.certum.hostname.<environment>.
     */
    public String getHostname() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getSubject() {
        return certificate.getSubjectX500Principal().getName();
    }

    public void stop() {
        server.stop(0);
    }

    public void login(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readBody(exchange), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if ("password".equals(form.get("grant_type")) && USER.equals(form.get("username")) && OTP.equals(form.get("password"))) {
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("token_type", "bearer");
            json(exchange, 200, reply.toString());
        } else {
            json(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Wrong user name or one-time code\"}");
        }
    }

    public void call(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        byte[] body = readBody(exchange);
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            json(exchange, 401, "{\"message\":\"Not logged in\"}");
        } else if ("GET".equals(exchange.getRequestMethod()) && results.containsKey(path)) {
            String[] result = results.remove(path);
            send(exchange, 200, result[0], result[1].getBytes(StandardCharsets.UTF_8));
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            json(exchange, 405, "{\"message\":\"POST expected\"}");
        } else if (path.equals("/cards/tasks")) {
            task(exchange, "application/json", "[{\"id\":\"" + CARD + "\",\"name\":\"Certum stand-in card\"}]");
        } else if (path.equals("/certificates/tasks") || path.equals("/cards/" + CARD + "/certificates/tasks")) {
            task(exchange, "multipart/form-data; boundary=" + BOUNDARY, certificateList());
        } else if (path.equals("/cards/" + CARD + "/certificates/signature")) {
            task(exchange, "application/json", sign(exchange.getRequestHeaders().getFirst("Content-Type"), body));
        } else {
            json(exchange, 404, "{\"message\":\"Unknown call " + path + "\"}");
        }
    }

    public void task(HttpExchange exchange, String type, String result) throws IOException {
        String link = "/results/" + tasks.incrementAndGet();
        results.put(link, new String[]{type, result});
        JsonObject reply = new JsonObject();
        reply.addProperty("state", "pending");
        reply.addProperty("atom:link", "http://" + getHostname() + link);
        reply.addProperty("ping-after", 100);
        json(exchange, 202, reply.toString());
    }

    public String certificateList() throws IOException {
        String pem;
        try {
            pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
        } catch (CertificateEncodingException e) {
            throw new IOException(e);
        }
        return "--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"res\"\r\n"
                + "Content-Type: application/json\r\n\r\n"
                + "[{\"filename\":\"signer.cer\",\"subject\":\"" + getSubject() + "\",\"serialno\":" + certificate.getSerialNumber() + "}]\r\n"
                + "--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"certificate\"; filename=\"signer.cer\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n"
                + pem + "\r\n"
                + "--" + BOUNDARY + "--\r\n";
    }

    /**
     * The signature result for a multipart signing request, or an error object.
     */
    public String sign(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return "{\"message\":\"No multipart body\"}";
        }
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(body, StandardCharsets.UTF_8).split("--" + Pattern.quote(boundary.group(1)))) {
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start >= 0) {
                parts.put(name.group(1), part.substring(start + 4, part.lastIndexOf("\r\n")));
            }
        }
        if (!getSubject().equals(parts.get("certificate")) || parts.get("req") == null) {
            return "{\"message\":\"Unknown certificate\"}";
        }
        JsonObject req = JsonParser.parseString(parts.get("req")).getAsJsonObject();
        try {
            if (!req.has("pin") || !PIN.equals(new String(Hex.decodeHex(req.get("pin").getAsString()), StandardCharsets.ISO_8859_1))) {
                return "{\"message\":\"Wrong PIN\"}";
            }
            byte[] digest = Hex.decodeHex(req.getAsJsonArray("digests").get(0).getAsString());
            JsonObject signature = new JsonObject();
            signature.addProperty("signature", Hex.encodeHexString(TimestampServerStub.signDigest(keys.getPrivate(), digest)));
            JsonArray reply = new JsonArray();
            reply.add(signature);
            return reply.toString();
        } catch (DecoderException e) {
            return "{\"message\":\"Not hex\"}";
        }
    }

    public static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        CertumServerStub stub = new CertumServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 18083);
        System.out.println("Certum stand-in at " + stub.getHostname() + " (user " + USER + ", one-time code " + OTP
                + ", PIN " + PIN + ")");
    }
}
