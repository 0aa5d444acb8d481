package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class MenuIds {
    public static final int DEFAULT = R.menu.empty;
    public static final int default_view_mode = R.menu.file_browser_select;
    public static final int browserMenu = R.menu.cmis_browser;
    public static final int selectionMenu = R.menu.file_browser_select;
    public static final int menu_document = R.menu.menu_document;
    public static final int menu_annotation = R.menu.menu_annotation;
    public static final int hiddenDocumentMenu = R.menu.hidden_document_menu;
}
