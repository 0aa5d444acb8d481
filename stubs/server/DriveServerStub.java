/*
 * Stands in for the Google Drive server (Drive API v3) that the real google-api-services-drive client
 * talks to. It keeps its files in memory and answers, for a bearer token only:
 * - GET /drive/v3/files/<id> with the file's metadata, or with its content for alt=media;
 * - GET /drive/v3/files?q=.. with the files that match the query's mimeType = '..', name = '..' and
 *   parents in '..' terms (trashed = false holds for every file);
 * - POST /drive/v3/files creates the file the JSON body describes (a folder);
 * - POST /upload/drive/v3/files?uploadType=resumable takes a new file's metadata and hands back the
 *   upload URL; the PUT to it carries the content and creates the file.
 * It listens on the loopback address only; tests start it on a free port with new DriveServerStub(0)
 * and point the setting google_drive_root_url at getUrl().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServerStub {

    public static final String FOLDER = "application/vnd.google-apps.folder";

    /** A file on the drive; content is null for a folder. */
    public static class DriveFile {
        public final String id = UUID.randomUUID().toString();
        public String name;
        public String mimeType;
        public List<String> parents = new ArrayList<>();
        public byte[] content;
    }

    public final HttpServer server;
    public final List<DriveFile> files = new CopyOnWriteArrayList<>();
    public final List<String> queries = new CopyOnWriteArrayList<>();
    final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();

    public DriveServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/drive/v3/files", this::files);
        server.createContext("/upload/drive/v3/files", this::upload);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public DriveFile add(String name, String mimeType, String parentId, byte[] content) {
        DriveFile file = new DriveFile();
        file.name = name;
        file.mimeType = mimeType;
        file.parents.add(parentId == null ? "root" : parentId);
        file.content = content;
        files.add(file);
        return file;
    }

    public DriveFile find(String name) {
        for (DriveFile file : files) {
            if (file.name.equals(name)) {
                return file;
            }
        }
        return null;
    }

    void files(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject meta = new Gson().fromJson(body(exchange), JsonObject.class);
            json(exchange, metadata(create(meta, null)));
        } else if (path.length() > "/drive/v3/files/".length()) {
            DriveFile file = byId(path.substring("/drive/v3/files/".length()));
            if (file == null) {
                reply(exchange, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"File not found\"}}".getBytes());
            } else if ("media".equals(query.get("alt"))) {
                reply(exchange, 200, file.mimeType, file.content);
            } else {
                json(exchange, metadata(file));
            }
        } else {
            String q = query.get("q");
            queries.add(q);
            JsonArray found = new JsonArray();
            for (DriveFile file : files) {
                if (matches(file, q)) {
                    found.add(metadata(file));
                }
            }
            JsonObject list = new JsonObject();
            list.add("files", found);
            json(exchange, list);
        }
    }

    void upload(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        Map<String, String> query = query(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            String uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, new Gson().fromJson(body(exchange), JsonObject.class));
            exchange.getResponseHeaders().add("Location", getUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            reply(exchange, 200, "application/json", new byte[0]);
        } else {
            JsonObject meta = uploads.remove(query.get("upload_id"));
            json(exchange, metadata(create(meta, content(exchange))));
        }
    }

    DriveFile create(JsonObject meta, byte[] content) {
        DriveFile file = new DriveFile();
        file.name = meta.has("name") ? meta.get("name").getAsString() : "Untitled";
        file.mimeType = meta.has("mimeType") ? meta.get("mimeType").getAsString() : "application/octet-stream";
        if (meta.has("parents")) {
            meta.getAsJsonArray("parents").forEach(p -> file.parents.add(p.getAsString()));
        } else {
            file.parents.add("root");
        }
        file.content = content;
        files.add(file);
        return file;
    }

    static boolean matches(DriveFile file, String q) {
        if (q == null) {
            return true;
        }
        Matcher mime = Pattern.compile("mimeType\\s*=\\s*'([^']*)'").matcher(q);
        Matcher name = Pattern.compile("name\\s*=\\s*'((?:\\\\.|[^'\\\\])*)'").matcher(q);
        Matcher parent = Pattern.compile("'([^']*)'\\s+in\\s+parents|parents\\s+in\\s+'([^']*)'").matcher(q);
        if (mime.find() && !mime.group(1).equals(file.mimeType)) {
            return false;
        }
        if (name.find() && !name.group(1).replaceAll("\\\\(.)", "$1").equals(file.name)) {
            return false;
        }
        if (parent.find()) {
            String id = parent.group(1) != null ? parent.group(1) : parent.group(2);
            return file.parents.contains(id);
        }
        return true;
    }

    DriveFile byId(String id) {
        for (DriveFile file : files) {
            if (file.id.equals(id)) {
                return file;
            }
        }
        return null;
    }

    static JsonObject metadata(DriveFile file) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", file.id);
        json.addProperty("name", file.name);
        json.addProperty("mimeType", file.mimeType);
        JsonArray parents = new JsonArray();
        file.parents.forEach(parents::add);
        json.add("parents", parents);
        return json;
    }

    boolean authorized(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            reply(exchange, 401, "application/json", "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}".getBytes());
            return false;
        }
        return true;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new ConcurrentHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? Collections.<String>emptyList() : List.of(raw.split("&"))) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(content(exchange), StandardCharsets.UTF_8);
    }

    /** The request body; the client gzips its JSON bodies. */
    static byte[] content(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in)
                .readAllBytes();
    }

    static void json(HttpExchange exchange, JsonObject json) throws IOException {
        reply(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
