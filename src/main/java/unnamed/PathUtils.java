/*
 * Static helpers that test a name's ending, strip its last extension and map it to a MIME type.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File name tests and parts.
 */
public class PathUtils {

    public static boolean hasExtension(String fileName, String extension) {
        // The match ignores case and needs no dot: 'Scan.PDF' matches '.pdf', and 'mypdf' matches
        // 'pdf'.
        return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT));
    }

    public static boolean hasSuffix(String path, String suffix) {
        return path != null && path.endsWith(suffix);
    }

    public static String getBaseName(String fileName) {
        // Cuts at the last dot, so 'a.tar.gz' gives 'a.tar'; a name with no dot comes back
        // unchanged.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        // An unknown or missing extension falls back to application/octet-stream.
        return type == null ? "application/octet-stream" : type;
    }
}
