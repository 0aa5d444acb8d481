package unnamed;

import android.content.Context;

/**
 * A way of handling form fields, shown by its title and description, that says which fields it
 * applies to.
 */
public abstract class FieldHandler {
    public abstract boolean isApplicable(FormField theField, Context context);

    public abstract int getTitleResId();

    public abstract int getDescriptionResId();
}
