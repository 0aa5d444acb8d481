package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class ViewIds {
    public static final int lineWidth = R.id.line_width;
    public static final int lineStyle = R.id.line_style;
    public static final int lineColor = R.id.line_color;
    public static final int alphaSeek = R.id.alpha_seek;
    public static final int alphaValue = R.id.alpha_value;
    public static final int fillColor = R.id.fill_color;
    public static final int lineHeadStart = R.id.line_head_start;
    public static final int lineHeadEnd = R.id.line_head_end;
    public static final int lockCheck = R.id.lock_check;
    public static final int input = R.id.input;
    public static final int cancelButton = R.id.button_cancel;
}
