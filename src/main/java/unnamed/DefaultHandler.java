/*
 * Field handler whose isApplicable returns false for every field and context; it supplies only its
 * title and description resource ids.
 */
package unnamed;

import android.content.Context;

public class DefaultHandler extends FieldHandler {

    @Override
    public boolean isApplicable(FormField theField, Context context) {
        return false;
    }

    @Override
    public int getTitleResId() {
        return ResourceIds.defaultHandlerTitle;
    }

    @Override
    public int getDescriptionResId() {
        return StringIds.defaultHandlerDescription;
    }

}
