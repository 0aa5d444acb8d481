/*
 * Drives the login prompt opened by CertumLoginDialog. Cancelling closes the prompt and reports an
 * unfinished result. Showing the prompt makes the password field a masked numeric one and, after a
 * failed attempt, marks both fields with the stored error. Submitting closes the prompt and starts
 * a LoginTask with the entered credentials.
 */
package unnamed;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.signdoc.SignActivityFactory.SignActivityCallbacks;

public class LoginDialogListener implements AuthCallback<BasicCredentials>
{

    public final CertumLoginDialog loginDialog;

    public final Context context;

    public final SignActivityCallbacks callbacks;

    public final SignatureSession session;

    public final String label;

    public LoginDialogListener(CertumLoginDialog loginDialog, Context context, SignActivityCallbacks callbacks, SignatureSession session, String label)
    {
        this.loginDialog = loginDialog;
        this.context = context;
        this.callbacks = callbacks;
        this.session = session;
        this.label = label;
    }

    @Override
    public void onCancel(AuthSession dialogInterface)
    {
        // The prompt is closed before reporting, so it is gone even if onFinished throws.
        dialogInterface.close();
        try
        {
            callbacks.onFinished(false);
        }
        catch (Exception e)
        {
            CertumLoginDialog.getLogger().error("Cannot send result", e);
            PopupHelper.showLongToast(context, "Cannot send result :" + e.getMessage());
        }
    }

    @Override
    public void onShow(AuthSession dialogInterface)
    {
        EditText passwordView = ((EditText) dialogInterface.findViewById(R.id.password));
        // The failure flag is set only by LoginTask after an unsuccessful login, so on first
        // display the fields are left unmarked.
        if (CertumLoginDialog.isFailed(loginDialog))
        {
            EditText toSetError = (EditText) dialogInterface.findViewById(R.id.username);
            toSetError.setBackgroundResource(R.drawable.error_message);
            toSetError.setError(CertumLoginDialog.getErrorMessage(loginDialog));
            passwordView.setError(CertumLoginDialog.getErrorMessage(loginDialog));
            passwordView.setBackgroundResource(R.drawable.error_message);
        }
        // These two lines run on every display, failed or not, so the code is entered as digits
        // and shown masked.
        passwordView.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onSuccess(AuthSession dialogInterface, final BasicCredentials credentials)
    {
        dialogInterface.close();
        // The credentials are passed twice. The constructor copy keeps the username for a
        // re-prompt after failure, and the execute argument is what doInBackground reads as
        // params[0].
        new LoginTask(this, context, R.string.server_communication_progress, credentials).execute(credentials);
    }

}
