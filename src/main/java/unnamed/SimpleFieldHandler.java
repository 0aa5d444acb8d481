/*
 * Field handler for read-only display that reports no field as supported and supplies the
 * read-only layout and icon resources.
 */
package unnamed;

import android.content.Context;

public class SimpleFieldHandler extends BaseFieldHandler {

    @Override
    public boolean isSupported(FormField paramFormField, Context paramContext) {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return DrawableIds.field_readonly;
    }

    @Override
    public int getIconResource() {
        return IconResources.ic_field_readonly;
    }

}
