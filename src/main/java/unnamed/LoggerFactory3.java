package unnamed;

/**
 * Hands out the LOG pieces' loggers by name.
 */
public interface LoggerFactory3 {
    Logger getLogger(String name);
}
