/*
 * Starts remote signing by first asking the user for a signature type. The type dialog's callback
 * then forwards the same context, callbacks, session, content id and window layout. They go to
 * CertumSignatureProvider for CERTUM, or to the launcher SignActivityFactory currently returns for
 * any other type.
 */
package com.cyroria.signatus.product.tsp;

import android.content.Context;

import com.cyroria.signatus.signdoc.SignActivityFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CertumSignatureProvider;
import unnamed.SignType;
import unnamed.SignatureSession;
import unnamed.WindowLayout;

public class RemoteSignProvider implements SignActivityFactory.SignLauncher {
    public static final Logger logger = LoggerFactory.getLogger("RemoteSignActivityProvider");

    public static Logger getLogger() {
        return logger;
    }

    @Override
    public void startActivity(final Context context, final SignActivityFactory.SignActivityCallbacks callbacks, final SignatureSession session, final String contentId, final WindowLayout windowLayout) {
        // This method returns as soon as the dialog is started; the signing activity starts later,
        // from the callback.
        new SignTypeDialogLauncher().startSignTypeDialog(context, new SignTypeDialogLauncher.SignTypeCallback() {
            @Override
            public void onSignTypeSelected(SignType spentType) {
                getLogger().info("Selected SignType: {}", spentType);
                if (spentType == SignType.CERTUM) {
                    CertumSignatureProvider.getInstance().startActivity(context, callbacks, session, contentId, windowLayout);
                } else {
                    SignActivityFactory.getLauncher().startActivity(context, callbacks, session, contentId, windowLayout);
                }
            }
        });

    }

}
