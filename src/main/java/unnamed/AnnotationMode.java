package unnamed;

/**
 * When annotating a document is offered: never, always, or until its first signature.
 */
public enum AnnotationMode {
    DISABLED,
    ENABLED,
    ENABLED_TO_FIRST_SIGNATURE;

    public static AnnotationMode getDefault() {
        return DISABLED;
    }

    public static AnnotationMode fromString(String value) {
        for (AnnotationMode mode : values()) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return getDefault();
    }
}
