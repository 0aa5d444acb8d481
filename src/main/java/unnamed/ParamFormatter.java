/*
 * Replaces each {paramN} placeholder with argument N; a null pattern or argument array returns the
 * pattern unchanged.
 */
package unnamed;

public class ParamFormatter {

    public String format(String pattern, String... params) {
        if (pattern == null || params == null) return pattern;

        for (int i = 0; i < params.length; i++) {
            pattern = pattern.replace("{param" + i + "}", params[i]);
        }
        return pattern;
    }
}
