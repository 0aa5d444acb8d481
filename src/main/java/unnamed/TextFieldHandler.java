/*
 * A field handler that supplies the read-only field layout and icon resources.
 */
package unnamed;

public class TextFieldHandler extends BaseFieldHandler {

    @Override
    public int getLayoutResource() {
        return DrawableIds.field_readonly;
    }

    @Override
    public int getIconResource() {
        return IconResources.ic_field_readonly;
    }
}
