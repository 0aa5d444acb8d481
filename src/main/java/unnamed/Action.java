package unnamed;

/**
 * Audited document events, each with its code in the audit log.
 */
public enum Action {
    DOCUMENT_LOADED(1),
    DOCUMENT_LOADER_ERROR(2),
    DOCUMENT_SAVED(3),
    DOCUMENT_SAVE_ERROR(4),
    DOCUMENT_CANCELED(5),
    CLEAR_SIGNATURE_PAD(6);

    private final int code;

    Action(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
