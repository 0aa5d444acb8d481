package unnamed;

import java.util.Map;

public interface ValueMatcher<T> {
    boolean isEqualTo(String str1, String str2);
    boolean isNotEqualTo(String str1, String str2);
    boolean containsText(String str1, String str2);
    boolean matchesIgnoreCase(String str1, String str2);
    boolean isBlank(String str);
    Map<String, T> parseValues(String str);
    boolean matchesPattern(String str1, String pattern);
    boolean startsWithText(String str1, String str2);
}
