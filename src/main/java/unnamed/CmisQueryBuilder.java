package unnamed;

/**
 * Fills the channel's CMIS query template (its %s places) with the arguments, e.g. the user name.
 */
public class CmisQueryBuilder {

    public String build(String template, String... args) {
        if (args == null) {
            return String.format(template, (Object[]) args);
        }
        Object[] escaped = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            escaped[i] = args[i] == null ? null : args[i].replace("\\", "\\\\").replace("'", "\\'");
        }
        return String.format(template, escaped);
    }
}
