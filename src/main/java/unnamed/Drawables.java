package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class Drawables {
    public static final int inputIcon = R.drawable.ic_input;
}
