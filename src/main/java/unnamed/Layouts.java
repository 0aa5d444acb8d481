package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class Layouts {
    public static final int inputDialog = R.layout.input_dialog;
}
