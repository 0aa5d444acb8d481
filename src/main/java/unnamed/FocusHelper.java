/*
 * Keeps the camera refocusing in a loop: resume starts a focus, each autofocus callback schedules
 * the next attempt on the main thread after INTERVAL_MS, and stop cancels both the pending task
 * and any running focus. The stopped and focusing flags, guarded by the instance lock, keep a
 * second focus from starting while one is in flight. The constructor calls resume itself.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Repeats an auto focus every two seconds while the preview runs, when the camera's focus mode
 * is auto or macro.
 */
public final class FocusHelper implements Camera.AutoFocusCallback {
    public static final Logger2 LOG = new Logger2("FocusHelper");
    public static final long INTERVAL_MS = 2000L;

    public final Camera camera;
    public final boolean useAutoFocus;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable focusTask = this::focus;
    public boolean stopped;
    public boolean focusing;

    public FocusHelper(Context context, Camera camera) {
        this.camera = camera;
        String mode = camera.getParameters().getFocusMode();
        // Any other focus mode leaves the helper idle, since every focus call is then skipped.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        resume();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        if (!stopped) {
            handler.postDelayed(focusTask, INTERVAL_MS);
        }
    }

    public synchronized void resume() {
        stopped = false;
        focus();
    }

    public synchronized void focus() {
        if (useAutoFocus && !stopped && !focusing) {
            try {
                camera.autoFocus(this);
                focusing = true;
            } catch (RuntimeException re) {
                LOG.error("Unexpected exception while focusing: " + re.getMessage());
                handler.postDelayed(focusTask, INTERVAL_MS);
            }
        }
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusTask);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                LOG.error("Unexpected exception while cancelling focusing: " + re.getMessage());
            }
        }
        focusing = false;
    }
}
