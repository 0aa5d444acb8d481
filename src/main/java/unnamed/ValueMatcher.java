package unnamed;

import java.util.Map;

public interface ValueMatcher<T> {
    boolean isEqualTo(String str1, String str2);
    boolean onCopied(String str1, String str2);
    boolean onRenamed(String str1, String str2);
    boolean matchesIgnoreCase(String str1, String str2);
    boolean onDeleted(String str);
    Map<String, T> loadAttributes(String str);
    boolean onMoved(String str1, String pattern);
    boolean put(String str1, String str2);
}
