/*
 * Shows messages as custom-layout toasts or as a popup activity. The popup methods funnel through
 * showPopupWithOptions and showDialogWithCallback into openPopupActivity, which passes icon,
 * title, message, theme and menu item as intent extras. Callbacks go through static setters on
 * PopupActivity because they cannot be put in an intent. When a popup is already active, or
 * starting the activity throws, the message is shown as a long toast instead. The resource-id
 * variants resolve strings with Context.getString and then call the string versions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.signatus.popup.AbstractPopupActivity;
import com.cyroria.signatus.popup.PopupActivity;

public class PopupHelper {

    public static final int errorIcon = StringIds.ERROR_ICON;

    public static final int infoIcon = StringIds.INFO_ICON;

    public static final int warningIcon = StringIds.WARNING_ICON;

    public static final int defaultIcon = StringIds.DEFAULT_ICON;

    /**
     * One shared tag for the warnings and errors raised while opening popups.
     */
    public static final Logger2 log = new Logger2("Popup");

    /**
     * Returns without showing anything when StringUtils.isEmpty reports the message empty, so the
     * fallbacks below also show nothing for an empty message.
     */
    public static void showToast(final Context context, final String message, int length) {
        if (StringUtils.isEmpty(message)) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(LayoutIds.TOAST, null);
        TextView toastMessage = toastView.findViewById(ResourceIds.TOAST_MESSAGE);
        toastMessage.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(length);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Shows a popup with no custom layout, no OK button and no callback.
     */
    public static void showDialog(Context contextWrapper, int icon, String title, String message, int theme, int menuItem) {
        showPopupWithOptions(contextWrapper, icon, title, message, 0, false, theme, menuItem, null);
    }

    /**
     * Always passes a null cancel callback, so any cancel callback set by an earlier call is
     * replaced.
     */
    public static void showDialogWithCallback(Context contextWrapper, int icon, String title, String message, int layout, int cancelButtonLabel, boolean showOkButton, int theme, int menuItem, final OkCallback okCallback) {
        openPopupActivity(contextWrapper, icon, title, message, layout, cancelButtonLabel, showOkButton, theme, menuItem, okCallback, null);
    }

    public static void openPopupActivity(Context context, int icon, String title, String message, int layout, int cancelButtonLabel, boolean showOkButton, int theme, int menuItem, OkCallback okCallback, CancelCallback cancelCallback) {
        // Only one popup at a time; a second request is logged and shown as a long toast instead.
        if (AbstractPopupActivity.isActive()) {
            log.warn("Popup is already opened");
            showLongToast(context, message);
            return;
        }

        try {
            Intent intent = new Intent(context, PopupActivity.class);
            // NEW_TASK lets the popup start from a non-Activity context such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            intent.putExtra("ICON", icon);
            intent.putExtra("TITLE", title);
            intent.putExtra("MENU_ITEM", menuItem);
            intent.putExtra("MESSAGE", message);
            // Layout and cancel label are added only when non-zero, so 0 leaves those extras out
            // of the intent.
            if (layout != 0) {
                intent.putExtra("LAYOUT", layout);
            }
            if (cancelButtonLabel != 0) {
                intent.putExtra("CANCEL_BUTTON_LABEL", cancelButtonLabel);
            }
            intent.putExtra("ENABLE_OK", showOkButton);
            intent.putExtra("THEME", theme);
            // Set before startActivity, so the popup can read them once it starts; a later popup
            // request overwrites both.
            PopupActivity.setCallback(okCallback);
            PopupActivity.setInitializer(cancelCallback);

            context.startActivity(intent);
        } catch (Exception e) {
            log.errorWithException("Error open alert dialog", e);
            showLongToast(context, message);
        }
    }

    /**
     * Passes 0 as the cancel button label, so this path never adds that extra.
     */
    public static void showPopupWithOptions(Context contextWrapper, int icon, String title, String message, int layout, boolean showOkButton, int theme, int menuItem, final OkCallback okCallback) {
        showDialogWithCallback(contextWrapper, icon, title, message, layout, 0, showOkButton, theme, menuItem, okCallback);
    }

    public static void showDefaultPopup(Context context, String title, String message, boolean enableOk, OkCallback okCallback) {
        // Uses the default icon and theme with the default menu item.
        showPopupWithOptions(context, defaultIcon, title, message, 0, enableOk, PopupThemes.DEFAULT, PopupDefaults.DEFAULT_MENU_ITEM, okCallback);
    }

    /**
     * Both resource ids are resolved before the call, so an invalid id throws here rather than in
     * the popup.
     */
    public static void showPopupFromRes(Context contextWrapper, int iTitle, int iMessage) {
        showInfoPopup(contextWrapper, contextWrapper.getString(iTitle), contextWrapper.getString(iMessage));
    }

    public static void showIconPopup(Context context, int iconId, String title, String message, int layoutId, boolean enableOk, final OkCallback callback) {
        showPopupWithOptions(context, iconId, title, message, layoutId, enableOk, PopupThemes.INFO, PopupDefaults.DEFAULT_MENU_ITEM, callback);
    }

    public static void showInfoPopup(Context context, String title, String str) {
        showDialog(context, infoIcon, title, str, PopupThemes.INFO, PopupDefaults.DEFAULT_MENU_ITEM);
    }

    public static void showLongToastRes(Context context, int message) {
        showLongToast(context, context.getString(message));
    }

    public static void showLongToast(final Context context, final String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortToastRes(Context context, int message) {
        showShortToast(context, context.getString(message));
    }

    public static void showShortToast(final Context context, final String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showErrorPopupRes(Context contextWrapper, int iTitle, int iMessage) {
        showErrorPopup(contextWrapper, contextWrapper.getString(iTitle), contextWrapper.getString(iMessage));
    }

    /**
     * Same path as an info popup but with the error icon and error theme.
     */
    public static void showErrorPopup(Context context, String title, String str) {
        showDialog(context, errorIcon, title, str, PopupThemes.ERROR, PopupDefaults.DEFAULT_MENU_ITEM);
    }
}
