/*
 * Save-or-discard contract that PhotoPreviewActivity uses for a previewed capture.
 */
package com.cyroria.signatus.camera.postprocessing;

import android.content.Context;

public interface PostProcessor<T> {

    void save(T object, PhotoPreviewActivity.PhotoPreviewCallback callback);

    void discard(Context context);

}
