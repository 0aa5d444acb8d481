/*
 * Logs in to the Certum service off the main thread, then acts on the outcome. On success it
 * stores the client session in the shared provider and moves on to certificate loading. On failure
 * it marks the CertumLoginDialog as failed and shows the prompt again with the same callback.
 */
package unnamed;

import android.content.Context;

import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.auth.AuthLauncher;

import java.io.IOException;

public class LoginTask extends ProgressAsyncTask<BasicCredentials, Void, Result3<CertumClient>>
{
    public final LoginDialogListener listener;
    public final BasicCredentials credentials;

    public LoginTask(LoginDialogListener listener, Context context, int msgResource, BasicCredentials credentials) {
        super(context, msgResource);
        this.listener = listener;
        this.credentials = credentials;
    }

    @Override
    public Result3<CertumClient> doInBackground(BasicCredentials... params)
    {
        BasicCredentials cred = params[0];
        try
        {
            CertumLoginDialog.getLogger().debug("Certum environment: {}", CertumLoginDialog.getEnvironment(listener.loginDialog));
            // Only IOException is caught and turned into an INVALID_CREDENTIALS failure carrying
            // the exception message; any other exception thrown by login is not caught here.
            Result3<CertumClient> res = Result3.success(new CertumService(CertumLoginDialog.getEnvironment(listener.loginDialog)).login(cred.getUsername(), cred.getPassword()));
            CertumLoginDialog.getLogger().info("Certum login OK");
            return res;
        }
        catch (IOException e)
        {
            CertumLoginDialog.getLogger().error("Certum login failed", e);
            return Result3.failure(ErrorCode.INVALID_CREDENTIALS, e.getMessage());
        }
    }

    @Override
    public void onPostExecute(Result3<CertumClient> res)
    {
        // The superclass step runs first, before either branch.
        super.onPostExecute(res);
        if (res.isSuccess())
        {
            CertumClient session = res.getValue();
            // The session is stored in the provider singleton before certificates are loaded.
            CertumSignatureProvider.getInstance().setSession(session);
            new CertumSigningDialog().loadCertificates(listener.context, session, listener.callbacks, listener.session, listener.label);
        }
        else
        {
            CertumLoginDialog.setFailed(listener.loginDialog, true);
            CertumLoginDialog.setErrorMessage(listener.loginDialog, res.getMessage());
            // A new launcher is created and prefilled with the username just tried. It is shown
            // with the stored callback, so onShow sees the failure flag and marks the fields.
            CertumLoginDialog.setDialog(listener.loginDialog, new AuthLauncher(credentials.getUsername(), null));
            CertumLoginDialog.getDialog(listener.loginDialog).show(listener.context, CertumLoginDialog.getCallback(listener.loginDialog));
        }
    }

}
