package unnamed;

/**
 * When annotating a document is offered, and when leaving it asks for confirmation: never,
 * always, or until its first signature.
 */
public enum CancelConfirmMode {
    DISABLED, ENABLED, ENABLED_TO_FIRST_SIGNATURE;

    public static CancelConfirmMode getDefault() {
        return DISABLED;
    }

    public static CancelConfirmMode fromString(String value) {
        for (CancelConfirmMode mode : values()) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return getDefault();
    }
}
