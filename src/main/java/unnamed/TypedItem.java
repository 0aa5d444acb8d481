package unnamed;

/**
 * A Header that also exposes a type as a CharArrayBuffer and an integer code.
 */
public interface TypedItem extends Header {
    CharArrayBuffer getType();

    int getCode();
}
