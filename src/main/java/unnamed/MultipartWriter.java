/*
 * Streams a multipart POST through an HttpURLConnection. addField and addFile each write one
 * complete part directly to the connection's output stream. finish writes the closing delimiter
 * and closes that stream, so it comes once, after the last part.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Writes a multipart/form-data POST body into a connection. The request headers are set in the
 * constructor; the body is sent as parts are added.
 */
public class MultipartWriter {

    public static final String LINE_END = "\r\n";

    public final HttpURLConnection connection;
    public final String charset;
    public final String boundary;
    public OutputStream out;

    public MultipartWriter(HttpURLConnection connection, String charset) throws IOException {
        this.connection = connection;
        this.charset = charset;
        // Gives '----Boundary' followed by the current time in milliseconds.
        this.boundary = "----Boundary" + System.currentTimeMillis();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public final OutputStream getOut() throws IOException {
        // Opened lazily on the first write; the constructor has already set the request headers by
        // then.
        if (out == null) {
            out = connection.getOutputStream();
        }
        return out;
    }

    public final void write(String text) throws IOException {
        getOut().write(text.getBytes(charset));
    }

    /**
     * addField("a", "1") writes '--<boundary>', the disposition line, the text/plain line, a blank
     * line and then '1', each ending in CRLF; a null value becomes an empty string.
     */
    public void addField(String name, String value) throws IOException {
        write("--" + boundary + LINE_END);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        write("Content-Type: text/plain; charset=" + charset + LINE_END);
        write(LINE_END);
        write((value != null ? value : "") + LINE_END);
    }

    public void addFields(Map<String, String> fields) throws IOException {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            addField(field.getKey(), field.getValue());
        }
    }

    public void addFile(String name, File file, String contentType) throws IOException {
        write("--" + boundary + LINE_END);
        write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
        write("Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_END);
        write("Content-Transfer-Encoding: binary" + LINE_END);
        write(LINE_END);
        // The file is copied raw, and its stream is closed even if copying fails.
        try (InputStream in = new FileInputStream(file)) {
            StreamUtils.copy(in, getOut());
        }
        // Ends the part's data so the next delimiter starts on its own line.
        write(LINE_END);
    }

    public void finish() throws IOException {
        // The closing delimiter carries two trailing dashes; closing the stream then ends the
        // request body.
        write("--" + boundary + "--" + LINE_END);
        getOut().flush();
        getOut().close();
    }
}
