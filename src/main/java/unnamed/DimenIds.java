package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class DimenIds {
    public static final int static_drawer_width = R.dimen.static_drawer_width;
    public static final int label_weight = R.dimen.label_weight;
    public static final int field_weight = R.dimen.field_weight;
    public static final int marginLeft = R.dimen.form_margin;
    public static final int marginTop = R.dimen.form_margin;
    public static final int marginRight = R.dimen.form_margin;
    public static final int marginBottom = R.dimen.form_margin;
}
