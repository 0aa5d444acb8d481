package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class BoolResources {
    public static final int MULTI_PANE = R.bool.multi_pane;
}
