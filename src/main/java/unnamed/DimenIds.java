package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class DimenIds {
    public static final int static_drawer_width = R.dimen.static_drawer_width;
}
