package unnamed;

import android.content.Context;

/**
 * Rules on form fields shared by the document screens.
 */
public final class FieldUtils {

    /**
     * The field's own name: the part after the last '.', without "[n]" indexes.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1).replaceAll("\\[\\d+\\]", "");
    }

    /**
     * A field the user can fill: shown and not read-only.
     */
    public static boolean isActive(Context context, FormField field) {
        return !field.isHidden() && field.isVisible() && !field.isReadOnly();
    }

    public static boolean isRequired(Context context, FormField field) {
        return field.isRequired() && isActive(context, field);
    }
}
