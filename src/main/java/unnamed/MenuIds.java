package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class MenuIds {
    public static final int DEFAULT = R.menu.empty;
    public static final int default_view_mode = R.menu.file_browser_select;
}
