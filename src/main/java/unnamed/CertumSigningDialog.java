/*
 * Takes the user through three steps. A background task pairs every certificate of every card with
 * its card, a list dialog picks one pair, and a PIN dialog attaches a signer to the field handler
 * before starting the signature screen. Every early stop reports failure through
 * callbacks.onFinished(false): a load error, no certificates, or cancelling the list or the PIN.
 * The signing itself happens later, when the signature screen's result reaches the handler's
 * listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.EditText;

import com.cyroria.signatus.signdoc.SignActivityFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the certificates of the user's Certum cards, asks for the chosen card's PIN and then opens
 * the handwritten signature screen; the field handler signs with that certificate on the server.
 */
public class CertumSigningDialog {

    public void loadCertificates(final Context context, final CertumClient client, final SignActivityFactory.SignActivityCallbacks callbacks, final SignatureSession session, final String label) {
        new AsyncTask<Void, Void, List<Object[]>>() {
            // Set on the background thread and read in onPostExecute after the task completes.
            public String error;

            @Override
            public List<Object[]> doInBackground(Void... params) {
                List<Object[]> choices = new ArrayList<>();
                try {
                    for (Card card : client.getCards()) {
                        for (Certificate2 cert : client.getCertificates(card.getId())) {
                            // Each choice is a two-element array, with the card at index 0 and the
                            // certificate at index 1; chooseCertificate and askPin cast them back.
                            choices.add(new Object[]{card, cert});
                        }
                    }
                } catch (IOException e) {
                    CertumLoginDialog.getLogger().error("Cannot load Certum certificates", e);
                    error = e.getMessage();
                }
                return choices;
            }

            @Override
            public void onPostExecute(List<Object[]> choices) {
                // A failure partway through still leaves the pairs found so far, but the error
                // takes precedence and nothing is offered.
                if (error != null) {
                    PopupHelper.showLongToast(context, error);
                    callbacks.onFinished(false);
                } else if (choices.isEmpty()) {
                    PopupHelper.showLongToastRes(context, StringResources.certumNoCertificates);
                    callbacks.onFinished(false);
                } else {
                    chooseCertificate(context, client, choices, callbacks, session, label);
                }
            }
        }.execute();
    }

    public final void chooseCertificate(final Context context, final CertumClient client, final List<Object[]> choices, final SignActivityFactory.SignActivityCallbacks callbacks, final SignatureSession session, final String label) {
        String[] subjects = new String[choices.size()];
        for (int i = 0; i < subjects.length; i++) {
            // Subjects keep the order of choices, so the clicked index selects the matching pair.
            subjects[i] = ((Certificate2) choices.get(i)[1]).getSubject();
        }
        new AlertDialog.Builder(context)
                .setTitle(StringResources.certumChooseCertificate)
                .setItems(subjects, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askPin(context, client, (Card) choices.get(which)[0], (Certificate2) choices.get(which)[1], callbacks, session, label);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbacks.onFinished(false);
                    }
                })
                .show();
    }

    public final void askPin(final Context context, final CertumClient client, final Card card, final Certificate2 cert, final SignActivityFactory.SignActivityCallbacks callbacks, final SignatureSession session, final String label) {
        final EditText pinView = new EditText(context);
        // Numeric password input masks the PIN digits.
        pinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(StringResources.certumPin)
                .setView(pinView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The PIN is copied into a char array and the field cleared, so it is not
                        // left in the text field.
                        final char[] pin = new char[pinView.length()];
                        pinView.getText().getChars(0, pin.length, pin, 0);
                        pinView.getText().clear();
                        // The signer must be attached before the signature screen starts, because
                        // the screen's result goes to the listener set here.
                        useCertificate(callbacks, client, card, cert, pin);
                        SignActivityFactory.getLauncher().startActivity(context, callbacks, session, label, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbacks.onFinished(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The field handler puts the certificate into the signature and has Certum sign its digest.
     */
    public final void useCertificate(SignActivityFactory.SignActivityCallbacks callbacks, final CertumClient client, final Card card, final Certificate2 cert, final char[] pin) {
        // Only a SignatureFieldHandler can take the signer; for other callbacks the screen still
        // opens but no certificate is used.
        if (!(callbacks instanceof SignatureFieldHandler)) {
            return;
        }
        ((SignatureFieldHandler) callbacks).signListener = new SignActivityFactory.ResultHandler() {
            @Override
            public void handle(SignatureBuilder builder) {
                // Requires the certificate's content to be set; it is embedded as UTF-8 bytes.
                builder.setSealCertificate(cert.getContent().getBytes(Charset.forName("UTF-8")));
                builder.setSealSigner(new Pkcs7Signer() {
                    @Override
                    public byte[] sign(byte[] digest, String hashAlgorithm) {
                        try {
                            // Each signing call gets its own clone of the PIN, so whatever the
                            // client does with its copy leaves the captured array unchanged.
                            return client.sign(digest, hashAlgorithm, card, cert, pin.clone());
                        } catch (IOException e) {
                            // The server's message ("Wrong PIN") is the cause CertumClient gives its error.
                            throw new TimestampException(TimestampException.ErrorType.REMOTE_SIGN, e.getCause() != null ? e.getCause() : e);
                        }
                    }
                });
            }
        };
    }
}
