/*
 * Drives a one-page annotation drawing through the controller's openDrawing and checks what its
 * callback receives. The open helper binds the service, asks the controller for a drawing with a
 * blue-grey pen, then builds the activity from the intent that call started. The stroke helper
 * draws one horizontal line, so the picture's pixels can be checked: off the line they are white,
 * and on it they take the pen colour. One test confirms with OK and expects the bitmap and the
 * finish callback. The other cancels through the home button and expects a confirming dialog
 * before the screen closes with no bitmap.
 */
package com.cyroria.signatus.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.cyroria.signatus.R;
import com.cyroria.signatus.activity.manager.SignatusService;
import com.cyroria.signatus.product.ProductHandler;
import com.cyroria.signatus.product.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AnnotationCallback;

/**
 * A one-page drawing opened through the controller hands its picture back to the caller on OK;
 * cancelling asks first and hands back nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Set by the callback's onBitmapReady; stays null if no picture is handed back.
     */
    Bitmap picture;
    /**
     * Set by the callback's onFinished.
     */
    boolean finished;

    AnnotationActivity open() {
        // Binding first makes SignatusService.handler the controller that is cast below.
        StartApp.bindService();
        ((ProductHandler) SignatusService.handler).openDrawing("Sketch", new AnnotationCallback() {
            public String getColor() {
                // Pen colour 0x336699: its blue part (0x99 = 153) exceeds its red part (0x33 =
                // 51), which the stroke test relies on.
                return "#336699";
            }

            public int getMaxHeight() {
                return 0;
            }

            public boolean isLandscape() {
                return false;
            }

            public void onBitmapReady(Bitmap bitmap) {
                picture = bitmap;
            }

            public void onFinished() {
                finished = true;
            }
        });
        // openDrawing only starts an intent, so the activity is built from the intent the
        // application recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AnnotationActivity activity = Robolectric.buildActivity(AnnotationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * One touch gesture, down then move then up, drawing a line along y = 60 from x = 20 to x =
     * 250.
     */
    static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 250, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 250, 60, 0));
    }

    @Test
    public void theDrawingGoesBackToTheCaller() {
        AnnotationActivity activity = open();
        View canvas = activity.findViewById(R.id.freeDrawView);
        // A single-page drawing hides the page navigation.
        assertEquals(View.GONE, activity.findViewById(R.id.pageNavigation).getVisibility());
        stroke(canvas);
        activity.getOptionsMenu().performIdentifierAction(R.id.btnOK, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(picture);
        assertEquals(canvas.getWidth(), picture.getWidth());
        // Point (10, 200) is well away from the y = 60 stroke, so it stays on the white
        // background.
        assertEquals(Color.WHITE, picture.getPixel(10, 200));
        // Point (150, 60) lies on the stroke, so its colour follows the pen: more blue than red.
        assertTrue(Color.blue(picture.getPixel(150, 60)) > Color.red(picture.getPixel(150, 60)));
        assertTrue(activity.isFinishing());
        assertTrue(finished);
    }

    @Test
    public void cancelAsksAndThenClosesWithoutAPicture() {
        AnnotationActivity activity = open();
        stroke(activity.findViewById(R.id.freeDrawView));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling does not close at once; it first shows a dialog.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.btnOK)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // A cancelled drawing never calls onBitmapReady.
        assertEquals(null, picture);
    }
}
