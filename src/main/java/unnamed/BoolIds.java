package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class BoolIds {
    public static final int is_tablet = R.bool.is_tablet;
}
