/*
 * Gives menu resource ids the constant names other code refers to; several names share one
 * resource, so inflating any of them loads the same menu.
 */
package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class PopupDefaults {
    /**
     * defaultMenu and defaultMenuId are the same id.
     */
    public static final int defaultMenu = R.menu.default_menu;
    public static final int main_menu = R.menu.main_menu;
    /**
     * popupMenu, DEFAULT_MENU_ITEM, MENU_ITEM, dialogMenu and calendar_menu all point to
     * R.menu.popup_menu, so editing that menu changes each of them.
     */
    public static final int popupMenu = R.menu.popup_menu;
    public static final int web_activity = R.menu.web_activity;
    public static final int DEFAULT_MENU_ITEM = R.menu.popup_menu;
    public static final int aboutMenu = R.menu.about_menu;
    public static final int MENU_ITEM = R.menu.popup_menu;
    public static final int defaultMenuId = R.menu.default_menu;
    public static final int file_browser = R.menu.file_browser;
    public static final int file_browser_select = R.menu.file_browser_select;
    /**
     * licenceMenu and wizardMenu both use R.menu.empty.
     */
    public static final int licenceMenu = R.menu.empty;
    public static final int wizardMenu = R.menu.empty;
    public static final int dialogMenu = R.menu.popup_menu;
    public static final int noteMenu = R.menu.note_menu;
    public static final int annotation_menu = R.menu.annotation_menu;
    public static final int signatureMenu = R.menu.signature_menu;
    public static final int signatureWindowMenu = R.menu.signature_window_menu;
    public static final int form_menu = R.menu.form_menu;
    public static final int calendar_menu = R.menu.popup_menu;
}
