package unnamed;

/**
 * The policy a tracing state holder applies; one default.
 */
public final class Policy {

    private static final Policy DEFAULT = new Policy();

    public static Policy getDefault() {
        return DEFAULT;
    }
}
