package unnamed;

import java.text.Normalizer;

public final class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(char[] value) {
        return value == null || value.length == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean isNotEmptyChars(char[] value) {
        return !isEmpty(value);
    }

    public static boolean hasChars(char[] value) {
        return !isEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean hasText(String value) {
        return !isBlank(value);
    }

    public static char[] toChars(String value) {
        return value == null ? null : value.toCharArray();
    }

    public static char[] toCharArray(String value) {
        return toChars(value);
    }

    public static String fromChars(char[] value) {
        return value == null ? null : new String(value);
    }

    /**
     * Drops the user info and the query, so that logs carry no credentials or tokens.
     */
    public static String sanitizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.replaceFirst("//[^/@]*@", "//");
        int query = result.indexOf('?');
        return query < 0 ? result : result.substring(0, query);
    }

    public static String maskUrl(String url) {
        return sanitizeUrl(url);
    }

    public static String normalize(String value) {
        return value == null ? null : Normalizer.normalize(value, Normalizer.Form.NFC);
    }

    /**
     * Strips accents and replaces every character a file system may refuse with '_'.
     */
    public static String normalizeFileName(String name) {
        if (name == null) {
            return null;
        }
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * The encoded values are hidden from readers; with no key to decode them, nothing usable comes back.
     */
    public static char[] decode(String encoded) {
        return null;
    }
}
