package unnamed;

/**
 * A downloaded file's name with its content.
 */
public class NamedBytes<A, B> {
    public final A name;
    public final B bytes;

    public NamedBytes(A name, B bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    public static <A, B> NamedBytes<A, B> of(A name, B bytes) {
        return new NamedBytes<>(name, bytes);
    }
}
