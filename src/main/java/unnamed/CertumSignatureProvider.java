/*
 * Chooses between a login dialog and a signing dialog for a signing request, keeping one shared
 * CertumClient in the singleton. When a client is held, startActivity first probes it with
 * getCards off the main thread and drops it on IOException. onPostExecute then runs on the main
 * thread and calls signWithoutSession, which shows the signing dialog if a client is still held
 * and the login dialog otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyroria.signatus.signdoc.SignActivityFactory;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//| Certum specific section |--------------------------------------------------------------------//
public class CertumSignatureProvider implements SignActivityFactory.SignLauncher {

    public static final Logger LOG = LoggerFactory.getLogger("CertumSignatureProvider");
    public static CertumSignatureProvider INSTANCE = new CertumSignatureProvider();

    //| Static |--------------------------------------------------------------------------------//
    public static CertumSignatureProvider getInstance() {
        return INSTANCE;
    }
    /**
     * Null until setSession and cleared when the getCards probe fails; distinct from the
     * SignatureSession parameters of the same name below.
     */
    public CertumClient session;

    public void setSession(CertumClient certumClient) {
        session = certumClient;
    }

    @Override
    public void startActivity(final Context context, final SignActivityFactory.SignActivityCallbacks callbacks, final SignatureSession session, final String certAlias, final WindowLayout signOptions) {
        if (this.session != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    try {
                        CertumClient theSession = CertumSignatureProvider.this.session;
                        theSession.getCards();
                    } catch (IOException ex) {
                        LOG.warn("CertumSession may have expired. Showing the login dialog.", ex);
                        CertumSignatureProvider.this.session = null;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    // Here session is the SignatureSession parameter; the client is re-read inside
                    // signWithoutSession, so a failed probe leads to the login dialog.
                    signWithoutSession(context, callbacks, session, certAlias);
                }
            }.execute();
        } else {
            signWithoutSession(context, callbacks, session, certAlias);
        }
    }

    /**
     * Reads the field at call time, so it sees the outcome of any probe that just ran.
     */
    public final void signWithoutSession(final Context context, final SignActivityFactory.SignActivityCallbacks callbacks, final SignatureSession session, final String certAlias) {
        if (this.session == null) {
            CertumLoginDialog loginDialog = new CertumLoginDialog();
            loginDialog.showLoginDialog(context, callbacks, session, certAlias);
        } else {
            CertumSigningDialog signingDialog = new CertumSigningDialog();
            signingDialog.loadCertificates(context, this.session, callbacks, session, certAlias);
        }
    }
}
