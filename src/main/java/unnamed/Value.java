package unnamed;

/**
 * The headers of one multipart item.
 */
public interface Value {
}
