package unnamed;

/**
 * Thrown for configuration problems. Carries only a message, no cause.
 */
public class ConfigException extends BaseException {

    public ConfigException(String message) {
        super(message);
    }
}
