/*
 * Stands in for the licence server: the REST licence endpoints /api/login and /rest/rules that
 * LicenseLoader calls, and the Alfresco CMIS entry /alfresco/cmisatom of its CMIS path. It refuses
 * every device: login answers 401, the rules answer an error code, CMIS answers 401. It also takes
 * the log archives that the LOG upload channel posts to /rest/logs, and keeps each file part in
 * logDir. It listens on
 * the loopback address only. Run by hand: java server.LicenceServerStub (the port comes from
 * license.server.url in config.properties); tests start it on a free port with new LicenceServerStub(0).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenceServerStub {

    public static final String LOGIN_REFUSAL = "Licence refused: no licence is issued to this device.";
    public static final String RULES_REFUSAL = "{\"code\":\"ERROR\",\"result\":\"errorNoLicense\","
            + "\"message\":\"Licence refused: no licence is issued to this device.\"}";

    public final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Path logDir;

    public LicenceServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/login", exchange -> reply(exchange, 401, "text/plain", LOGIN_REFUSAL));
        server.createContext("/rest/rules", exchange -> reply(exchange, 403, "application/json", RULES_REFUSAL));
        server.createContext("/alfresco/cmisatom", exchange -> reply(exchange, 401, "text/plain", LOGIN_REFUSAL));
        logDir = Files.createTempDirectory("logs");
        server.createContext("/rest/logs", this::receiveLogs);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Keeps every part of the multipart body that carries a filename as a file in logDir.
     */
    public void receiveLogs(HttpExchange exchange) throws IOException {
        List<String[]> parts = parts(exchange);
        if (parts == null) {
            reply(exchange, 400, "text/plain", "No multipart body");
            return;
        }
        for (String[] part : parts) {
            if (part[1] != null) {
                Files.write(logDir.resolve(Path.of(part[1]).getFileName()), part[2].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        reply(exchange, 200, "text/plain", "OK");
    }

    /**
     * The parts of a multipart body as {name, filename or null, content as ISO-8859-1 text}; null
     * when the body is not multipart.
     */
    public static List<String[]> parts(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher type = Pattern.compile("boundary=(.+)").matcher(contentType == null ? "" : contentType);
        if (!type.find()) {
            return null;
        }
        List<String[]> parts = new ArrayList<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(type.group(1)))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (start >= 0 && name.find() && name.start() < start) {
                Matcher file = Pattern.compile("filename=\"([^\"]+)\"").matcher(part.substring(0, start));
                parts.add(new String[] {name.group(1), file.find() ? file.group(1) : null,
                        part.substring(start + 4, part.lastIndexOf("\r\n"))});
            }
        }
        return parts;
    }

    public static void main(String[] args) throws IOException {
        Properties config = new Properties();
        try (InputStream in = LicenceServerStub.class.getResourceAsStream("/config.properties")) {
            if (in != null) {
                config.load(in);
            }
        }
        int port = URI.create(config.getProperty("license.server.url", "http://127.0.0.1:18080")).getPort();
        LicenceServerStub stub = new LicenceServerStub(port);
        System.out.println("Licence server stand-in (always refuses) at " + stub.getUrl());
    }
}
