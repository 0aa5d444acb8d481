package unnamed;

/**
 * When leaving a document asks for confirmation.
 */
public enum CancelConfirmMode {
    DISABLED, ENABLED, ENABLED_TO_FIRST_SIGNATURE
}
