/*
 * Holds the state of one cloud-signature login prompt: the server environment, the launcher that
 * shows the prompt, the callback that handles it, and a failure flag with its error message.
 * showLoginDialog must run first, because it sets the environment and callback that LoginTask
 * later reads. LoginDialogListener and LoginTask reach these fields through the static accessors.
 * After a failed login, LoginTask sets the flag and message, swaps in a new launcher and shows it
 * again with the same callback. On that retry, LoginDialogListener.onShow marks the input fields
 * with the error.
 */
package unnamed;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.auth.AuthLauncher;
import com.cyroria.signatus.signdoc.SignActivityFactory.SignActivityCallbacks;

public class CertumLoginDialog
{
    public static final Logger LOG = LoggerFactory.getLogger("CertumLoginDialog");

    public boolean failed;

    public String errorMessage;

    public AuthLauncher dialog;

    public AuthCallback<BasicCredentials> callback;

    public CertumService.ServerEnvironment environment;

    public static AuthCallback getCallback(CertumLoginDialog loginDialog)
    {
        return loginDialog.callback;
    }

    public static CertumService.ServerEnvironment getEnvironment(CertumLoginDialog loginDialog)
    {
        return loginDialog.environment;
    }

    public static String getErrorMessage(CertumLoginDialog loginDialog)
    {
        return loginDialog.errorMessage;
    }

    public static boolean isFailed(CertumLoginDialog loginDialog)
    {
        return loginDialog.failed;
    }

    public static AuthLauncher getDialog(CertumLoginDialog loginDialog)
    {
        return loginDialog.dialog;
    }

    public static void setErrorMessage(CertumLoginDialog loginDialog, String errorMessage)
    {
        loginDialog.errorMessage = errorMessage;
    }

    public static void setFailed(CertumLoginDialog loginDialog, boolean failed)
    {
        loginDialog.failed = failed;
    }

    public static void setDialog(CertumLoginDialog loginDialog, AuthLauncher dialog)
    {
        loginDialog.dialog = dialog;
    }

    public static Logger getLogger()
    {
        return LOG;
    }

    public void showLoginDialog(Context context, final SignActivityCallbacks callbacks, final SignatureSession session, String label)
    {
        AppPreferences preferences = new AppPreferences(context);
        // Enum.valueOf throws IllegalArgumentException when the stored preference is not the exact
        // name of a ServerEnvironment constant, and NullPointerException when it is null.
        environment = CertumService.ServerEnvironment.valueOf(preferences.getCloudSignatureEnvironment());
        // The username field is prefilled with the last saved username.
        dialog = new AuthLauncher(preferences.getCloudSignatureUsername(), null);
        dialog.setPasswordLabelRes(R.string.otp_token_code);
        dialog.setTitleRes(R.string.cloud_login_title);
        // The callback is kept in a field so that a retry after a failed login can show the prompt
        // again with this same listener.
        callback = new LoginDialogListener(this, context, callbacks, session, label);
        dialog.show(context, callback);
    }

}
