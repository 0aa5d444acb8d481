/*
 * Callbacks taking string arguments and returning booleans for metadata create, add, copy, rename,
 * move and delete, plus a string-keyed attribute lookup.
 */
package unnamed;

import java.util.Map;

public interface MetadataHandler<T> {
    boolean createMetadata(String str1, String str2);
    boolean onCopied(String str1, String str2);
    boolean onRenamed(String str1, String str2);
    boolean addMetadata(String str1, String str2);
    boolean onDeleted(String str);
    Map<String, T> loadAttributes(String str);
    boolean onMoved(String str1, String pattern);
    boolean copyMetadata(String str1, String str2);
}
