/*
 * Shows the first image of a statically handed-in list and lets the user save or discard it
 * through the PostProcessor supplied with the list. Save passes the bytes along with a callback
 * whose onSaveComplete closes this screen. Discard calls the processor and closes the screen at
 * once.
 */
package com.cyroria.signatus.camera.postprocessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import androidx.appcompat.app.AppCompatActivity;

public class PhotoPreviewActivity extends AppCompatActivity {

    public static final Logger2 log = new Logger2("PhotoPreviewActivity");

    /**
     * Static hand-off filled by setPreviewData. It should be set before onCreate; if it is null
     * there, the screen closes at once.
     */
    public static List<byte[]> photoData;
    /**
     * Set together with photoData by setPreviewData; onDiscard and onSave call it without a null
     * check, so both must have been supplied.
     */
    public static PostProcessor<byte[]> callback;

    public static void setPreviewData(List<byte[]> list, PostProcessor<byte[]> processor) {
        photoData = list;
        callback = processor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.debug("Preview start");

        super.onCreate(savedInstanceState);
        if (photoData == null) {
            finish();
            return;
        }
        setContentView(LayoutIds.activityPhotoPreview);

        // Only the first element is shown; an empty list leaves the image unset and only logs.
        if (photoData.size() !=0) {
            byte[] data = photoData.get(0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // decodeByteArray returns null for bytes it cannot decode, and that case is logged
            // rather than thrown.
            if (bitmap != null) {
                ImageView img = (ImageView) findViewById(IdResources.previewImage);
                img.setImageBitmap(bitmap);

            } else {
                log.error("Preview bitmap is null");
            }
        } else {
            log.error("Photo data unavailable");

        }
    }

    public void onDiscard(View view) {
        callback.discard(this);
        finish();
    }

    public void onSave(View view) {
        // An empty list makes save do nothing, so the screen stays open.
        if (photoData.size() != 0) {
            callback.save(photoData.get(0), new PhotoPreviewCallback() {
                @Override
                public Context getContext() {
                    return PhotoPreviewActivity.this;
                }

                @Override
                public void onSaveComplete() {
                    PhotoPreviewActivity.this.finish();
                }
            });
        }
    }

    public interface PhotoPreviewCallback {

        Context getContext();

        void onSaveComplete();
    }
}
