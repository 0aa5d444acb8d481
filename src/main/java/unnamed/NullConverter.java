package unnamed;

/**
 * Ignores the options and always returns null; use the shared INSTANCE.
 */
public class NullConverter implements OptionsConverter {
    public static final NullConverter INSTANCE = new NullConverter();

    @Override
    public Object convert(AuthOptions options) {
        return null;
    }
}
