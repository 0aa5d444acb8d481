/*
 * Helpers for file names and streams: validateFileName rejects any name containing a NUL
 * character, and copy drains an input stream into an optional output through an 8 KB buffer,
 * returning the byte count.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    public static String validateFileName(String fileName) {
        if (fileName != null) {
            // indexOf(0) searches for the char with code 0, not the digit '0'.
            int nullPointerIndex = fileName.indexOf(0);
            if (nullPointerIndex != -1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < fileName.length(); ++i) {
                    char nextChar = fileName.charAt(i);
                    if (nextChar != 0) {
                        sb.append(nextChar);
                        continue;
                    }
                    sb.append("\\0");
                }
                throw new org.apache.commons.fileupload.InvalidFileNameException(fileName, "Invalid file name: " + sb);
            }
        }
        // A null name, or one without NUL, is returned unchanged.
        return fileName;
    }

    public static long copy(InputStream in, OutputStream out, boolean closeOutput) throws IOException {
        return copyWithBuffer(in, out, closeOutput, new byte[8192]);
    }

    /**
     * With out null, bytes are only counted. With closeOutput false, out is flushed and left open
     * for the caller.
     */
    public static long copyWithBuffer(InputStream in, OutputStream out, boolean closeOutput, byte[] buffer) throws IOException {
        try {
            long totalRead = 0L;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (read > 0) {
                    totalRead += read;
                    if (out != null) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            if (out != null) {
                if (closeOutput) {
                    out.close();
                } else {
                    out.flush();
                }
                // Nulling each stream after its normal close means the finally block receives null
                // on success and acts only on streams an exception left open; input is always
                // closed, and output only when closeOutput is set.
                out = null;
            }
            in.close();
            in = null;
            return totalRead;
        } finally {
            StreamUtils.closeQuietly(in);
            if (closeOutput) {
                StreamUtils.closeQuietly(out);
            }
        }

    }


}
