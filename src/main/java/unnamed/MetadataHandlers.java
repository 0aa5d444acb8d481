/*
 * Keeps one process-wide MetadataHandler in a static field that starts as a MetadataFileHandler;
 * setHandler logs the new handler at info level and replaces it for later getHandler calls.
 */
package unnamed;

/**
 * Holds the current metadata handler.
 * 
 */
public class MetadataHandlers {
    public final static org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(MetadataHandlers.class);
    public static MetadataHandler<?> handler = new MetadataFileHandler();

    public static MetadataHandler<?> getHandler() {
        return handler;
    }

    public static void setHandler(final MetadataHandler<?> handler) {
        LOGGER.info("Set metadata handler :" + handler);
        MetadataHandlers.handler = handler;
    }
}
