package unnamed;

/**
 * How a signature field is signed: with a Certum cloud certificate or by hand only.
 */
public enum SignType {
    CERTUM, HANDWRITTEN
}
