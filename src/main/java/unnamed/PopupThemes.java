package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class PopupThemes {
    public static final int DEFAULT = R.style.Popup_Default;
    public static final int INFO = R.style.Popup_Info;
    public static final int ERROR = R.style.Popup_Error;
    public static final int popup = R.style.Popup;
    public static final int popup_dialog = R.style.Popup_Dialog;
    public static final int licenceTheme = R.style.Licence;
    public static final int dialogTheme = R.style.Popup_Dialog;
    public static final int signatureTheme = R.style.SignatureTheme;
    public static final int signatureWindowTheme = R.style.SignatureTheme_Window;
}
