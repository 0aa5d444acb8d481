/*
 * Copies the app's R drawable and string ids into constants under the names the rest of the code
 * uses. They cover the default logo, the error, info, warning and default icons, the back and
 * search icons, the file-access dialog texts, the page, signature, menu and label backgrounds, and
 * the photo-saving texts. Because each field refers to R directly, renaming or removing one of
 * those resources stops this class from compiling. The constants themselves mix naming styles, so
 * callers must use each name exactly as it is declared.
 */
package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class StringIds {
    public static final int default_logo = R.drawable.default_logo;
    public static final int ERROR_ICON = R.drawable.error_icon;
    public static final int INFO_ICON = R.drawable.info_icon;
    public static final int WARNING_ICON = R.drawable.warning_icon;
    public static final int DEFAULT_ICON = R.drawable.default_icon;
    public static final int NAVIGATION_ICON = R.drawable.ic_arrow_back;
    public static final int manageFilesTitle = R.string.manage_files_title;
    public static final int manageFilesMessage = R.string.manage_files_message;
    public static final int noFilesAccessTitle = R.string.no_files_access_title;
    public static final int noFilesAccessMessage = R.string.no_files_access_message;
    public static final int ic_search = R.drawable.ic_search;
    public static final int pagePlaceholder = R.drawable.page_placeholder;
    public static final int signatureBackground = R.drawable.signature_background;
    public static final int menuItemBackground = R.drawable.menu_item_background;
    public static final int current_label_background = R.drawable.current_label_background;
    public static final int passed_label_background = R.drawable.passed_label_background;
    public static final int photo_button_label = R.string.photo_button_label;
    public static final int saving_image = R.string.saving_image;
    public static final int image_save_error = R.string.image_save_error;
    public static final int defaultHandlerDescription = R.string.default_handler_description;
}
