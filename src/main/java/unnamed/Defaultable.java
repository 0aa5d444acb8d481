package unnamed;

public interface Defaultable {

    /**
     * Returns the shared default instance.
     */
    default Validation getDefault() {
        // Implementors get the shared Validation.Default instance unless they override this.
        return Validation.Default.INSTANCE;
    }
}
