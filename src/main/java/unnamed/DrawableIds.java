package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class DrawableIds {
    public static final int ic_authentication = R.drawable.ic_authentication;
    public static final int edit_text_error = R.drawable.edit_text_error;
    public static final int pathButtonBackground = R.drawable.path_button_background;
    public static final int ic_sign = R.drawable.ic_sign;
    public static final int field_readonly = R.layout.field_readonly;
    public static final int ic_cancel_dialog = R.drawable.ic_cancel_dialog;
    public static final int photo_buttons = R.drawable.photo_buttons;
    public static final int ic_photo = R.drawable.ic_photo;
}
