/*
 * Puts a photo button on a page at a form field's position and stores a camera picture in that
 * field. attach records the document, field, page and container, and every later step relies on
 * them. Clicking the button registers a post-processor and starts the camera. Each saved photo
 * runs a SaveImageTask, which writes the bytes as the field's signature image in the background
 * and then asks the listener to re-render. The centring offsets are static and therefore shared by
 * every instance.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.cyroria.signatus.camera.CameraActivity;
import com.cyroria.signatus.camera.postprocessing.PhotoPostProcessor;
import com.cyroria.signatus.camera.postprocessing.PhotoPreviewActivity;
import com.cyroria.signatus.signdoc.SignActivityFactory;

import java.util.HashMap;

public abstract class PhotoFieldHandler implements ViewCallbacks, View.OnClickListener, SignActivityFactory.SignListener {
    public static final Logger2 LOG = new Logger2("PhotoFieldHandlerBase");

    /**
     * These are the offsets used before the first layout pass. Each button's posted runnable
     * replaces them with half of its measured size, so later buttons start from the last measured
     * size.
     */
    public static volatile int offsetX = 93;
    public static volatile int offsetY = 24;

    public SignatureSession document;
    public FormField field;
    public ViewEvent listener;
    public Context context;
    public ViewGroup container;
    public Button button = null;
    public String fieldName;
    public int pageIndex;

    @Override
    public void setEventListener(ViewEvent listener) {
        this.listener = listener;
    }

    @Override
    public void attach(final SignatureSession document, FormField field, Context context, int pageIdx, ViewGroup parent) {
        this.document = document;
        this.field = field;
        this.fieldName = field.getName();
        this.context = context;
        this.pageIndex = pageIdx;
        this.container = parent;
        try {
            if (field.isReadOnly()) {
                return;
            }
            if (!field.isVisible()) {
                return;
            }

            if (document.hasEntry(field.getName()))
                return;

            button = new Button(context);

            // An icon id of -1 means no icon. The button is still placed and added, but it is
            // invisible.
            if (getIconRes() != -1) {
                Drawable img = button.getResources().getDrawable(getIconRes());
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                button.setBackgroundResource(DrawableIds.photo_buttons);
                button.setText(getPlaceholderText());
            } else button.setVisibility(View.INVISIBLE);

            final PointF point = FieldGeometry.fieldPoint(document.getSettings(), field, pageIdx);
            // The field point minus the offset centres the button. For example, a point at x 300
            // with the default offset of 93 gives x 207.
            button.setX(point.x - offsetX);
            button.setY(point.y - offsetY);

            // The runnable runs after layout, when the size is known. A width of 200 makes offsetX
            // 100, which moves the button to x 200.
            button.post(new Runnable() {
                @Override
                public void run() {
                    offsetX = button.getWidth() / 2;
                    offsetY = button.getHeight() / 2;
                    button.setX(point.x - offsetX);
                    button.setY(point.y - offsetY);
                }
            });

            // State is applied before addView, so the button appears with the correct alpha and
            // click handling.
            updateState();

            parent.addView(button);
        } catch (Exception ex) {
            LOG.errorWithException("Error add signature view", ex);
        }
    }

    @Override
    public void highlight(FormField field1) {
        ViewMarker.markView(button, container);
    }

    @Override
    public void checkState() {
        updateState();
    }

    @Override
    public void onSigned(Bundle data) {

    }

    @Override
    public void onCancelled() {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        Button b = button;
        if (b != null) b.setEnabled(true);
    }

    public String getPlaceholderText() {
        return getContext().getString(StringIds.photo_button_label);
    }

    public Context getContext() {
        return context;
    }

    public abstract int getIconRes();

    public SignatureSession getDocument() {
        return document;
    }

    /**
     * The result follows the document's isFinished flag. With no document it is true.
     */
    public boolean isWritable() {
        if (getDocument() != null) {
            return getDocument().isFinished();
        }
        return true;
    }

    /**
     * Writable buttons are opaque and route clicks to onClick. Otherwise the button is dimmed to
     * 0.15 and its listener is removed.
     */
    public final void updateState() {
        boolean writable = isWritable();

        if (button != null) {
            if (writable) {
                button.setAlpha(1.0f);
                button.setOnClickListener(this);
            } else {
                button.setAlpha(0.15f);
                button.setOnClickListener(null);
            }
        }
    }

    /**
     * A failed save is tracked with an empty label, and a successful one with "signed".
     */
    public final void logImageAdded(boolean signed) {
        String str = "";
        if (signed) str = "signed";
        EventTracker.trackEvent(DocumentEvent.DOCUMENT_ADDED_IMAGE, this.fieldName, str);
    }

    public void requestRender() {
        if (listener != null)
            listener.onViewEvent(field, pageIndex, ViewEvent.Type.RENDER);
    }

    /**
     * This runs only when the document is not connected. An empty document activates and loads all
     * field pages; otherwise only the modified pages are activated and loaded.
     */
    public void commitPages() {
        if (!document.isConnected()) {
            for (final int i : document.isEmpty() ? document.getSignatureProfile().getFieldPages() : document.getSignatureProfile().getModifiedPages()) {
                document.getPage(i).setActive(true);
                document.loadPageFields(i);
            }
        }
    }


    @Override
    public void onClick(View view) {
        HashMap<String, Object> extras = new HashMap<String, Object>();

        // The post-processor is set on CameraActivity before it starts, and each saved photo gets
        // its own new task.
        CameraActivity.setPostProcessor(new PhotoPostProcessor() {
            @Override
            public void save(byte[] data, PhotoPreviewActivity.PhotoPreviewCallback callback) {
                SaveImageTask task = new SaveImageTask();
                task.setPreview(callback);
                task.execute(data);
            }
        });
        ActivityEntry<CameraActivity> launcher = new CameraActivityEntry();
        launcher.setExtras(extras);
        launcher.startActivity(context);

    }


    /**
     * Background task that stores the captured photo in the field.
     */
    public class SaveImageTask extends AsyncTask<byte[], Void, Boolean> {
        public PhotoPreviewActivity.PhotoPreviewCallback preview;
        public ProgressDialog progressDialog;


        public void setPreview(PhotoPreviewActivity.PhotoPreviewCallback preview) {
            this.preview = preview;
        }

        /**
         * The dialog and the touch blocking use the preview's context, while the message text
         * comes from the handler's context. If showing the dialog fails, touch is released again
         * so the window stays usable.
         */
        @Override
        public void onPreExecute() {
            Context context = preview.getContext();
            try {
                progressDialog = new ProgressDialog(context);
                UiUtils.hideDialogNavigationBar(progressDialog);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(PhotoFieldHandler.this.context.getString(StringIds.saving_image));
                progressDialog.show();

                if (context instanceof Activity) {
                    ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            } catch (Throwable e) {
                LOG.errorWithException("Error show progress", e);
                if (context instanceof Activity) {
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }

        @Override
        public Boolean doInBackground(byte[]... params) {
            try {
                final SignatureBuilder builder = document.getSignatureProfile().getSignature(fieldName);
                builder.clear();
                builder.setTitle(" ");
                builder.setText(" ");
                builder.setImageData(params[0]);
                commitPages();
                document.getSignatureProfile().applySignature(builder);
                builder.finish();
                document.setServerUrl(fieldName);
                document.setCacheEnabled(true);

                LOG.info(DocumentEvent.DOCUMENT_ADDED_IMAGE.name() + " Field name:" + fieldName);
                return Boolean.TRUE;
            } catch (Exception ex) {
                LOG.errorWithException(DocumentEvent.DOCUMENT_ADDED_IMAGES_ERROR.name() + " Field name: " + fieldName, ex);
                return Boolean.FALSE;
            }
        }

        @Override
        public void onPostExecute(final Boolean success) {
            logImageAdded(success);
            Context context = preview.getContext();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (context instanceof Activity) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            if (success) {
                requestRender();
            } else {
                PopupHelper.showLongToastRes(getContext(), StringIds.image_save_error);
            }
            preview.onSaveComplete();
        }
    }


}
