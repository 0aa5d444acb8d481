package unnamed;

/**
 * Chooses the handler class of a form field.
 */
public class HandlerClassResolver {

    public static final String PHOTO_PREFIX = "photo";

    /**
     * Read-only fields other than signatures are only marked; signature fields named "photo..."
     * take a picture; other fields go by their type.
     */
    public static Class<? extends ViewCallbacks> getHandlerClass(FormField field) {
        if (field.isReadOnly() && !field.isSignature()) {
            return SimpleFieldHandler.class;
        }
        if (field.isSignature() && FieldUtils.normalizeName(field.getName()).toLowerCase().startsWith(PHOTO_PREFIX)) {
            return CameraFieldHandler.class;
        }
        return null;
    }

    public static Class<? extends ViewCallbacks> getHandlerClassForType(FieldType type) {
        switch (type) {
            case TEXT:
                return TextFieldHandler.class;
            case CHECKBOX:
                return CheckBoxFieldHandler.class;
            case RADIO:
                return RadioButtonFieldHandler.class;
            case COMBOBOX:
                return ComboBoxFieldHandler.class;
            case SIGNATURE:
                return HandSignatureFieldHandler.class;
            default:
                return null;
        }
    }

    public static Class<? extends AnywhereSignatureFieldHandler> getAnywhereHandlerClass() {
        return AnywhereSignatureFieldHandler.class;
    }
}
