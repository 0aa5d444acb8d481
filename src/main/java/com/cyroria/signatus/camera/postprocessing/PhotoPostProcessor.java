/*
 * Receives captured images and stores the capturing activity and its intent entry in static
 * fields. It then passes the images to PhotoPreviewActivity and closes the capture screen. The
 * preview later calls save, which sends the bytes under CAMERA_DATA with the done action on the
 * stored activity, or discard, which starts the stored entry.
 */
package com.cyroria.signatus.camera.postprocessing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import unnamed.ActivityEntry;
import unnamed.BaseMenuActivity;
import unnamed.ChunkListener;
import unnamed.IdResources;

/**
 * Shows the first captured image in the preview activity
 */
public class PhotoPostProcessor implements ChunkListener, PostProcessor<byte[]> {
    /**
     * Static so that save and discard, called later from the preview, reach the values set in
     * onChunks.
     */
    public static volatile BaseMenuActivity activity;
    public static volatile ActivityEntry storage;

    @Override
    public void onChunks(List<byte[]> list, BaseMenuActivity activity) {
        PhotoPostProcessor.activity = activity;
        PhotoPostProcessor.storage = activity.getEntryFromIntent(ActivityEntry.class);

        PhotoPreviewActivity.setPreviewData(list, this);

        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void discard(Context context) {
        storage.startActivity(context);
    }

    @Override
    public void save(byte[] data, PhotoPreviewActivity.PhotoPreviewCallback callback) {
        Bundle extras = new Bundle();
        extras.putByteArray("CAMERA_DATA", data);
        activity.runActionWithBundle(IdResources.actionDone, 0, extras);

        callback.onSaveComplete();
    }
}
