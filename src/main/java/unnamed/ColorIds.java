package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class ColorIds {
    public static final int drawer_scrim = R.color.drawer_scrim;
    public static final int dialog_toolbar = R.color.dialog_toolbar;
    public static final int defaultTabColor = R.color.defaultTabColor;
    public static final int current_label_text = R.color.current_label_text;
}
