/*
 * Places a tappable sign button over one form field of a signature session and carries that field
 * through signing. attach() sizes an overlay and a centered button from the field's page geometry,
 * and onClick opens the sign activity for the field. onSignResult builds and applies the signature
 * from the returned bundle, and onFinished then renders or resets the view. onSave snapshots the
 * document into backupBytes and onCancel reloads from it. addSignatureContent fills the builder
 * with date, texts, a PKCS#12 certificate, an external seal or a default label, the image and,
 * where the session allows, biometric data with its key digest. Subclasses supply the icon and
 * resetView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyroria.signatus.R;
import com.cyroria.signatus.signdoc.SignActivityFactory;

public abstract class SignatureFieldHandler implements ViewCallbacks, View.OnClickListener, SignActivityFactory.SignActivityCallbacks {

    public static final Logger2 LOG = new Logger2("SignatureFieldHandlerBase");

    public FormField field;
    public String fieldName;

    public SignatureSession document;

    public RelativeLayout overlay = null;
    public Button signButton = null;
    public Context context;
    public SignActivityFactory.ResultHandler signListener;
    /**
     * Serialized document written by onSave; onCancel reloads it only when non-null.
     */
    public byte[] backupBytes;
    /**
     * Field reference captured in onSave and put back by onCancel.
     */
    public FormField savedField;
    public int pageIndex;
    public ViewEvent listener;
    public ViewGroup parentView;
    /**
     * Half the button's size in pixels, used to center it on the field. These are static and
     * shared by all handlers, and they are overwritten with the measured size once any button is
     * laid out, so later buttons start from the last measured value.
     */
    public static volatile int halfWidth = 93;
    public static volatile int halfHeight = 24;

    @Override
    public void highlight(FormField field) {
        // The field argument is not used; the marked view is this handler's overlay.
        ViewMarker.markView(this.overlay, this.parentView);
    }

    @Override
    public void onError(String error) {

        EventTracker.trackEvent(DocumentEvent.SIGNATURE_ADD_ERROR, this.fieldName, error);
    }

    @Override
    public void onSave() {
        // Refreshes the signature profile and saves it into an in-memory buffer, keeping the bytes
        // and the current field for onCancel. On failure both keep their earlier values, and the
        // field pages are restored either way.
        BackupBuffer backupBuffer = new BackupBuffer();
        try {
            PdfDocument2 doc = getDocument().getSignatureProfile();
            doc.refresh();
            doc.save(backupBuffer);
            backupBuffer.close();
            backupBytes = backupBuffer.toByteArray();
            savedField = getField();
        } catch (Exception e) {
            LOG.errorWithException("Cannot backup document", e);
        }
        restoreFieldPages();
    }

    @Override
    public void setEventListener(ViewEvent listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        // Without a snapshot nothing is reloaded, though a saved field is still restored below.
        if (backupBytes != null) {
            try {
                String message = "Reverting from backup ";
                LOG.info(message + backupBytes.length + " bytes");
                PdfDocument2 document = getDocument().getSignatureProfile();
                document.load(new ByteArrayInputStream(backupBytes));
                // After reloading, every page is reactivated and its fields reloaded; only
                // IOException is caught, so other load failures reach the caller.
                for (int ix = 0; ix < document.getPageCount(); ++ix) {
                     this.document.getPage(ix).setActive(true);
                     this.document.loadPageFields(ix);
                }
            } catch (IOException e) {
                LOG.errorWithException("Cannot revert document", e);
            }
        }
        if (savedField != null) {
            setField(savedField);
        }
    }

    @Override
    public void attach(SignatureSession sign, FormField sfield, Context context, int pageIndex, ViewGroup parentView) {

        // The fields are stored before any early return. A hidden, invisible or already-entered
        // field, or a subclass returning -1 as icon, still has its name, page and parent recorded
        // but gets no overlay or button.
        this.document = sign;
        this.field = sfield;
        this.fieldName = sfield.getName();
        this.context = context;
        this.pageIndex = pageIndex;
        this.parentView = parentView;

        try {

            if (sfield.isHidden()) {
                return;
            }

            if (!sfield.isVisible()) {
                return;
            }

            if (sign.hasEntry(sfield.getName())) {
                return;
            }

            if (this.getIconResId() == -1) {
                return;
            }
            overlay = new RelativeLayout(context);
            // toViewRect yields two opposite corners. The origin takes the smaller coordinates and
            // the size the absolute differences, so corner order does not matter: corners (100,50)
            // and (20,10) give origin (20,10) with size 80 by 40.
            PointF points[] = FieldGeometry.toViewRect(sign.getSettings(), sfield, pageIndex);
            PointF p1 = points[0];
            PointF p2 = points[1];
            this.overlay.setX(Math.min(p1.x, p2.x));
            this.overlay.setY(Math.min(p1.y, p2.y));
            // The int cast truncates before abs, so fractional sizes are dropped.
            int width = Math.abs((int) (p2.x - p1.x));
            int height = Math.abs((int) (p2.y - p1.y));
            overlay.setGravity(Gravity.CENTER);
            int size = width;
            overlay.setLayoutParams(new RelativeLayout.LayoutParams(size, height));
            overlay.setBackgroundResource(StringIds.signatureBackground);

            parentView.addView(overlay);

            // Field midpoint, the point the button is centered on; for the corners above it is
            // (60,30).
            float midX = (p1.x + p2.x) / 2;
            float midY = (p1.y + p2.y) / 2;

            signButton = new Button(context);
            Drawable signImageIcon = context.getResources().getDrawable(this.getIconResId());
            float scaleFactor = UiUtils.getFloatResource(R.dimen.scaleFactor, context);
            signButton.setScaleX(scaleFactor);
            signButton.setScaleY(scaleFactor);
            signButton.setCompoundDrawablesRelativeWithIntrinsicBounds(signImageIcon, null, null, null);
            signButton.setText(this.getButtonText());
            signButton.setTextColor(getTextColor());
            signButton.setBackgroundColor(0);
            // The button takes no clicks itself; clicks are handled through the overlay's
            // listener, set in updateButtonState.
            signButton.setClickable(false);
            // First placement uses the shared half sizes, so a first button gets x = 60 - 93 = -33
            // until the posted runnable re-centers it.
            signButton.setX(midX - halfWidth);
            signButton.setY(midY - halfHeight);
            // Re-center the button once its real size is known.
            signButton.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // This runs after layout, when the width and height are real. It
                            // writes the static half sizes, so handlers attached later start from
                            // this measurement.
                            halfWidth = signButton.getWidth() / 2;
                            halfHeight = signButton.getHeight() / 2;
                            signButton.setX(midX - halfWidth);
                            signButton.setY(midY - halfHeight);
                        }
                    });

            parentView.addView(signButton);
            // Needs both overlay and button to exist, so it must follow their creation.
            updateButtonState();

        } catch (Exception ex) {
            LOG.errorWithException("Error add signature view", ex);
        }
    }

    /**
     * Always records SIGNATURE_ADDED; acceptance shows only in the status, which is "signed" or
     * empty.
     */
    public final void logSignState(boolean accept) {

        DocumentEvent eventId = DocumentEvent.SIGNATURE_ADDED;
        String status;
        if (accept) {
            status = "signed";
        } else {
            status = "";
        }

        EventTracker.trackEvent(eventId, this.fieldName, status);
    }

    public void requestRender() {
        // Does nothing until setEventListener has supplied a listener.
        if (this.listener != null) {
            listener.onViewEvent(this.field, this.pageIndex, ViewEvent.Type.RENDER);
        }
    }

    @Override
    public void onSignResult(Bundle pdata) {

        try {

            EventTracker.trackEvent(DocumentEvent.ACCEPT_SIGNATURE_PAD, fieldName, "");
            String sessionId = EventTracker.getSessionId(fieldName);

            // A missing SIGN_DATE falls back to the current time.
            Date date = (Date) pdata.getSerializable("SIGN_DATE");
            if (date == null) {
                date = new Date();
            }

            byte[] biometricData = null;
            // Biometric data is extracted only when the session allows it for this field;
            // otherwise it stays null.
            if (document.isAllowed(fieldName)) {
                LOG.info("Biometry is enabled. Field :" + fieldName);
                biometricData = this.extractBiometricData(pdata);
            } else {
                LOG.info("Biometry is disabled. Field :" + fieldName);
            }

            byte[] imageRgbJpg = this.extractSignatureImage(pdata);
            // The image is also written to the session path as <fieldName>.png when the path and
            // image are both non-empty; a write failure is only logged and signing continues.
            if (StringUtils.isNotEmpty(this.document.getPath()) && imageRgbJpg != null && imageRgbJpg.length > 0) {
                try {
                    File file = new File(this.document.getPath() + File.separator + fieldName + ".png");
                    org.apache.commons.io.FileUtils.writeByteArrayToFile(file, imageRgbJpg);
                } catch (Exception e) {
                    LOG.errorWithException("Error save png " + e.getMessage(), e);
                }
            }
            SignatureBuilder builder = document.getSignatureProfile().getSignature(fieldName);

            // The signer id is set only when the session reports closed.
            if (document.isClosed()) {
                builder.setSignerId(sessionId);
            }
            // Order matters: the signature is started, content is added, signListener can adjust
            // the filled builder, then the profile applies it and build runs.
            builder.startSignature();

            this.addSignatureContent(builder, imageRgbJpg, biometricData, date);
            if (signListener != null) {
                signListener.handle(builder);
            }

            document.getSignatureProfile().applySignature(builder);
            builder.build();

            // After signing, every field of the profile is reported with its current value.
            for (FormField f : document.getSignatureProfile().getFields()) {
                EventTracker.trackField(f.getName(), f.getValue());
            }
            LOG.info(DocumentEvent.SIGNATURE_ADDED.name() + " Field name:" + fieldName);
        } catch (RuntimeException ex) {
            LOG.errorWithException(DocumentEvent.SIGNATURE_ADD_ERROR.name() + " Field name: " + fieldName, ex);
            throw(ex);
        } catch (Exception e) {
            LOG.errorWithException(DocumentEvent.SIGNATURE_ADD_ERROR.name() + " Field name: " + fieldName, e);
            throw new TimestampException(TimestampException.ErrorType.UNKNOWN, e);
        }
    }

    @Override
    public void checkState() {

        updateButtonState();
    }

    @Override
    public void onFinished(boolean accept) {

        logSignState(accept);

        // On accept, the session receives the field name through setServerUrl and caching is
        // enabled before rendering. On reject, the subclass resets its view and the overlay is
        // re-enabled, undoing the disable done in onClick.
        if (accept) {
            this.document.setServerUrl(fieldName);
            this.document.setCacheEnabled(true);
            this.requestRender();
        } else {
            EventTracker.trackEvent(DocumentEvent.CANCEL_SIGNATURE_PAD, fieldName, "");
            resetView();
            if (overlay != null) {
                overlay.setEnabled(true);
            }
        }
    }

    public void restoreFieldPages() {
        // Runs only when the session is not connected. A non-empty session reactivates only the
        // modified pages, an empty one every page that carries fields, and each reactivated page
        // has its fields reloaded.
        if (!this.document.isConnected()) {

            Collection<Integer> pageIndexes;
            if (!this.document.isEmpty())
                pageIndexes = document.getSignatureProfile().getModifiedPages();
            else
                pageIndexes = document.getSignatureProfile().getFieldPages();
            for (int pageIdx : pageIndexes) {
                ItemSelection page = this.document.getPage(pageIdx);
                page.setActive(true);

                this.document.loadPageFields(pageIdx);
            }
        }
    }

    public String getButtonText() {
        return this.getContext().getString(StringResources.signButtonText);
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void onClick(View view) {
        view.getRootView().clearFocus();
        WindowLayout bounds = null;

        // Only an INLINE label passes the clicked view's screen position and size as bounds;
        // otherwise bounds stay null.
        if ("INLINE".equals(document.getLabel())) {
            int[] location = {0, 0};
            view.getLocationOnScreen(location);
            bounds = new WindowLayout(location[0], location[1], view.getWidth(), view.getHeight());

        }

        SignActivityFactory.launch(context, this, document, field.getName(), bounds);
        // The clicked overlay is disabled so it cannot be tapped again while the pad is open.
        view.setEnabled(false);

        EventTracker.trackEvent(DocumentEvent.OPEN_SIGNATURE_PAD, fieldName, "");
    }

    public FormField getField() {
        return this.field;
    }

    public abstract int getIconResId();

    public SignatureSession getDocument() {
        return this.document;
    }

    public byte[] extractBiometricData(Bundle bundle) {
        // Returns null when no strokes are present or ISO conversion fails; the failure is only
        // logged.
        BiometricStrokes strokes = (BiometricStrokes) bundle.getSerializable("SingatureStrokes");
        if (strokes == null)
            return null;
        try {
            return strokes.toIsoData();
        } catch (Exception ex) {
            LOG.errorWithException("error in getIsoBiometricData", ex);
        }

        return null;
    }

    public byte[] extractSignatureImage(Bundle bundle) {
        return bundle.getByteArray("SingatureImage");
    }

    public int getTextColor() {
        return Color.BLACK;
    }

    public boolean isSignable() {
        // With no session the field counts as signable; otherwise isFinished decides.
        SignatureSession document = this.getDocument();
        if (document != null)
            return document.isFinished();
        return true;
    }

    public abstract void resetView();

    public final void updateButtonState() {
        // An unsignable field dims the button to 15% opacity and drops the overlay's click
        // listener, while a signable one restores full opacity and routes clicks to onClick.
        // Neither branch does anything before attach has created both views.
        if (!this.isSignable()) {
            if (overlay != null && signButton != null) {
                signButton.setAlpha(0.15f);
                overlay.setOnClickListener(null);
            }
        } else {
            if (overlay != null && signButton != null) {
                signButton.setAlpha(1f);
                overlay.setOnClickListener(this);
            }
        }
    }

    public void setField(FormField field) {
        // Keeps fieldName in step with the field, as attach does.
        this.field = field;
        this.fieldName = field.getName();
    }

    public void addSignatureContent(SignatureBuilder builder, byte[] imageBytes, byte[] biometricData, Date signDate) throws IOException {

        builder.setSignDate(signDate);

        // Both texts derive from the sign date. An empty label becomes a single space before it is
        // shown.
        String timestamp = document.formatTimestamp(context, signDate);
        if (StringUtils.isNotEmpty(timestamp)) {
            builder.setTimestamp(timestamp);
        }
        String label = document.buildFileName(context, signDate);
        if (StringUtils.isEmpty(label)) {
            label = " ";
        }
        builder.setDisplayText(label);

        // While the session is running the two texts swap: the timestamp is displayed and the
        // label fills the timestamp slot.
        if (document.isRunning()) {
            builder.setDisplayText(timestamp);
            builder.setTimestamp(label);
        }

        // A certificate is used when a password is set, the field name contains CER or the license
        // asks for all signatures, and the name lacks NOCER. SIGN_CER_1 qualifies; SIGN_NOCER
        // contains CER too but is always excluded.
        boolean certificateAlways = LicenseManager.isCertificateAllSignatures(context);
        boolean certificateField = fieldName != null && fieldName.indexOf("CER") != -1;
        boolean noCertificateField = fieldName != null && fieldName.indexOf("NOCER") != -1;
        String certificatePassword = LicenseManager.getCertificatePassword(context);
        boolean useDefaultLabel = true;
        if (StringUtils.isNotEmpty(certificatePassword) && (certificateField || certificateAlways) && !noCertificateField) {
            try {
                // A signCertificate.p12 in the storage directory takes precedence over the bundled
                // p12 asset.
                File privateKeyFile = new File(StorageDirs.getStorageDir(getContext(), true).getPath() + "/signCertificate.p12");
                InputStream pk;
                if (privateKeyFile.exists()) {
                    pk = new FileInputStream(privateKeyFile.getPath());
                } else {
                    pk = getContext().getAssets().open("SIGNATUS.p12");
                }
                byte[] pkcs12 = StreamUtils.readFully(pk);
                pk.close();
                builder.setCertificate(pkcs12);
                builder.setPassword(certificatePassword);
                useDefaultLabel = false;
            } catch (Exception e) {
                // If loading fails, useDefaultLabel stays true and the default label is used.
                LOG.errorWithException("Failed to load private key", e);
            }
        } else {
            // Without certificate use, an external seal is tried; a certificate or a seal each
            // replace the default label.
            if (applyExternalSeal(builder)) {
                useDefaultLabel = false;
            }
        }

        if (useDefaultLabel) {
            builder.beginSignature();
            builder.setLabel(label);
        }

        SignatureUtils.addVersionHeaders(context, builder);

        builder.setImage(imageBytes);
        LOG.info("#Inserted Image");
        // When allowed, biometricData may still be null if extraction failed. The key goes in with
        // its SHA-256 digest, and any key failure aborts with a RuntimeException that onSignResult
        // rethrows.
        if (document.isAllowed(fieldName)) {
            builder.setBiometricData(biometricData);
            LOG.info("#Inserted BiometricData");
            try {
                byte[] key = this.document.getSignature();
                builder.setBiometricKey(key);
                LOG.info("#Inserted BiometricKey result");
                byte[] digest = org.apache.commons.codec.digest.DigestUtils.sha256(key);
                builder.setBiometricDigest(digest);

            } catch (Exception e) {
                LOG.errorWithException("Error load public key", e);
                throw new RuntimeException("Error load public key");
            }
        } else {
            LOG.info("#BiometricData is disabled");
        }

        SignatureUtils.addLocation(getContext(), document, builder);
        SignatureUtils.addSavedSettings(getContext(), builder);
    }

    public final boolean applyExternalSeal(SignatureBuilder builder) throws IOException {

        // Returns true only when sealUrl and sealSubscriberId are both non-empty and seal.cer
        // exists in the storage directory. optString yields an empty string for missing keys; each
        // missing piece is logged and gives false.
        JSONObject json = LicenseManager.getJsonData(context);

        final String sealUrl = json.optString("sealUrl");
        if (!StringUtils.isEmpty(sealUrl)) {
            LOG.info("Using external seal at " + sealUrl);
            final String subscriberId = json.optString("sealSubscriberId");
            if (!StringUtils.isEmpty(subscriberId)) {
                File certFile = new File(StorageDirs.getStorageDir(getContext(), true), "seal.cer");
                if (certFile.exists()) {
                    InputStream is = new FileInputStream(certFile);
                    byte[] cert = StreamUtils.readFully(is);
                    is.close();
                    builder.setSealCertificate(cert);
                    builder.setSealSigner(new Pkcs7Signer() {
                        @Override
                        public byte[] sign(byte[] content, String digestAlgorithm) throws JSONException {
                            try {
                                return new TimestampClient().requestSeal(sealUrl, content, subscriberId);
                            } catch (IOException e) {
                                throw new TimestampException(TimestampException.ErrorType.REMOTE_SEAL, e);
                            }
                        }
                    });

                    return true;
                } else {
                    LOG.error("Seal certificate not found");
                }
            } else {
                LOG.error("Missing sealSubscriberId");
            }
        }

        return false;
    }

}
