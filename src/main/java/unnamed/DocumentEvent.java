package unnamed;

/**
 * What the user does on the document screen, as the audit trail records it.
 */
public enum DocumentEvent {
    DOCUMENT_SUBMIT,
    DOCUMENT_CANCEL,
    DOCUMENT_CLOSED,
    DOCUMENT_CLEAR_SIGNATURE,
    DOCUMENT_ADDED_IMAGE,
    DOCUMENT_ADDED_IMAGES_ERROR,
    SIGNATURE_ADDED,
    SIGNATURE_ADD_ERROR,
    OPEN_SIGNATURE_PAD,
    ACCEPT_SIGNATURE_PAD,
    CANCEL_SIGNATURE_PAD,
    RADIO_CHANGED,
    COMBOBOX_CHANGED
}
