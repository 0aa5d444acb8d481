package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class StringRes {
    public static final int no_network = R.string.no_network;
    public static final int url_not_allowed = R.string.url_not_allowed;
    public static final int processing_items = R.string.processing_items;
    public static final int please_wait = R.string.please_wait;
}
