package unnamed;

/**
 * Marks a lazy value not computed yet.
 */
public final class UninitializedValue {

    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
