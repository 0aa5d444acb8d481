/*
 * Reads the whole request body into a byte array and finds the boundary in the Content-Type, then
 * walks from delimiter to delimiter. For each part it takes the header block up to the blank line
 * and uses regexes to pull the field name and optional file name. It copies the part's bytes into
 * a MemoryItem and appends it to a list keyed by field name, in first-seen order, so repeated
 * names collect several items.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a whole multipart/form-data body into memory items.
 */
public class MultipartParser implements MultipartReader {

    /**
     * Captures the boundary with or without quotes, stopping at a quote or semicolon:
     * 'multipart/form-data; boundary="xy"' gives xy.
     */
    public static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    /**
     * Needs a semicolon or space before name= so that the name inside filename= is not taken.
     */
    public static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    public static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final ParserOptions options;

    public MultipartParser(ParserOptions options) {
        this.options = options;
    }

    @Override
    public Map<String, List<StorageFile>> parse(HttpContent content) throws MultipartException {
        String type = content.getContentType();
        Matcher m = type == null ? null : BOUNDARY.matcher(type);
        if (m == null || !m.find()) {
            throw new MultipartException("No multipart boundary in " + type);
        }
        // The content encoding serves as the charset for text values; UTF-8 is used when it is
        // absent.
        String charset = content.getContentEncoding() != null ? content.getContentEncoding() : "UTF-8";
        byte[] body;
        try {
            body = StreamUtils.readFully(content.getInputStream());
        } catch (IOException e) {
            throw new MultipartException("Cannot read multipart body: " + e.getMessage());
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes();
        Map<String, List<StorageFile>> items = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        if (start < 0) {
            throw new MultipartException("Multipart boundary not found");
        }
        // With boundary AB and body '--AB\r\n<headers>\r\n\r\nhi\r\n--AB--', the first pass reads
        // 'hi', and the second pass sees '--' right after '--AB' and stops.
        while (true) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            // Skips the two bytes after the delimiter, normally CRLF.
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                throw new MultipartException("Unterminated multipart body");
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(), partStart);
            // A blank line found only after the next delimiter belongs to a later part, so this
            // part has no headers.
            if (headerEnd < 0 || headerEnd > next) {
                throw new MultipartException("Multipart item without headers");
            }
            String headers = new String(body, partStart, headerEnd - partStart);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                throw new MultipartException("Multipart item without a name");
            }
            Matcher fileName = FILENAME.matcher(headers);
            // Drops the CRLF before the next delimiter. When the data is empty, the end (next-2)
            // falls below the start (headerEnd+4 equal to next), and Math.max turns this into an
            // empty array.
            int dataEnd = next - 2;
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            MemoryItem item = new MemoryItem(fileName.find() ? fileName.group(1) : null, data, charset);
            List<StorageFile> list = items.get(name.group(1));
            if (list == null) {
                list = new ArrayList<>();
                items.put(name.group(1), list);
            }
            list.add(item);
            start = next;
        }
        return items;
    }

    /**
     * A plain byte-by-byte search starting at from. It returns the first match index, or -1,
     * including when the pattern is longer than what remains.
     */
    public static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * One multipart item held in memory.
     */
    public static class MemoryItem implements StorageFile {

        public final String name;
        public final String charset;
        public ByteArrayOutputStream data = new ByteArrayOutputStream();
        public Value value;

        public MemoryItem(String name, byte[] bytes, String charset) {
            this.name = name;
            this.charset = charset;
            data.write(bytes, 0, bytes.length);
        }

        @Override
        public String getPath() {
            // The item lives only in memory, so it has no file path.
            return null;
        }

        @Override
        public void delete() {
            // Discards the content by swapping in an empty buffer.
            data = new ByteArrayOutputStream();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public OutputStream getOutputStream() {
            return data;
        }

        @Override
        public String getString() {
            try {
                return data.toString(charset);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default.
                return data.toString();
            }
        }

        @Override
        public Value getValue() {
            return value;
        }

        @Override
        public void setValue(Value value) {
            this.value = value;
        }
    }
}
