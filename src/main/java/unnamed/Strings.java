package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class Strings {
    public static final int upTitle = R.string.up_title;
    public static final int upDetail = R.string.up_detail;
    public static final int folderDetail = R.string.folder_detail;
    public static final int inputTitle = R.string.input_title;
}
