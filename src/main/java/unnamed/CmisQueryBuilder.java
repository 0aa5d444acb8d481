package unnamed;

/**
 * Fills the channel's CMIS query template (its %s places) with the arguments, e.g. the user name.
 */
public class CmisQueryBuilder {

    public String build(String template, String... args) {
        return String.format(template, (Object[]) args);
    }
}
