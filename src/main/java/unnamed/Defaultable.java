package unnamed;

public interface Defaultable {

    /**
     * Returns the shared default instance.
     */
    default CreationExtras getDefault() {
        // Implementors get the shared Validation.Default instance unless they override this.
        return CreationExtras.Empty.INSTANCE;
    }
}
