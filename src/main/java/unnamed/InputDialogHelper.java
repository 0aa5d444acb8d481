/*
 * Shows a single-field text input popup and passes the typed text to an InputListener.
 * showInputDialog must come first: it stores the context, and its callback stores the dialog.
 * close and showError depend on those.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

public class InputDialogHelper {
    public Dialog dialog;
    public Context context;

    public static Dialog setDialog(InputDialogHelper helper, Dialog dialog) {
        helper.dialog = dialog;
        return dialog;
    }

    public void close() {
        // dialog is only set once the popup callback has fired. Calling close earlier throws
        // NullPointerException.
        dialog.close();
    }

    public void showError(int messageResId) {
        // Before the popup has reported a result there is no dialog, so the error is silently
        // skipped.
        if (dialog != null) {
            ((EditText) dialog.findViewById(ViewIds.input)).setError(context.getString(messageResId));
        }
    }

    public void showInputDialog(Context context, final InputListener listener) {

        this.context = context;

        PopupHelper.showIconPopup(context, Drawables.inputIcon,
                context.getString(
                        Strings.inputTitle), "", Layouts.inputDialog,
                true, new OkCallback() {

                    @Override
                    public void onResult(int id, Dialog dialog) {
                        // The dialog is stored before anything else so the listener can call close
                        // or showError on this helper.
                        setDialog(InputDialogHelper.this, dialog);
                        if (id == ViewIds.cancelButton) {
                            dialog.close();
                        } else {
                            EditText editText = (EditText) dialog.findViewById(ViewIds.input);
                            String fileName = editText.getText().toString();
                            // Confirming does not close the popup. The listener decides whether to
                            // call close or to show an error and keep the dialog open.
                            listener.onTextEntered(fileName);
                        }

                    }
                });

    }

    public interface InputListener {
        void onTextEntered(String text);
    }
}
