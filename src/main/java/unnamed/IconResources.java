/*
 * Drawable resource ids as int constants: the three size-named icons are literal numbers, and the
 * rest copy fields of the generated R.drawable class.
 */
package unnamed;

import com.cyroria.signatus.R;

public final class IconResources {

    /**
     * Literal values stay the same whatever ids a later build gives its drawables.
     */
    public static final int iconSmall = 2131165370;
    public static final int iconMedium = 2131165371;
    public static final int iconLarge = 2131165372;
    public static final int ic_folder = R.drawable.ic_folder;
    public static final int ic_selected = R.drawable.ic_selected;
    public static final int ic_pdf = R.drawable.ic_pdf;
    public static final int ic_zip = R.drawable.ic_zip;
    public static final int ic_file = R.drawable.ic_file;
    public static final int ic_field_readonly = R.drawable.ic_field_readonly;
    public static final int ic_dialog_calendar = R.drawable.ic_dialog_calendar;
}
