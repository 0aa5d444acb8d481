package unnamed;

/**
 * Encodes and decodes messages.
 */
public interface MessageCodec {
}
