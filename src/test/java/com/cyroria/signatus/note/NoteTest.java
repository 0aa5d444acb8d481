/*
 * Opens a note through the handler of the bound SignatusService, which queues a NoteActivity
 * start. The test builds that activity from the queued intent, draws strokes with synthetic touch
 * events and saves through the options menu. Rendering runs in Robolectric's native graphics mode.
 * Setup binds the service and fixes the notes folder and the note.drw path that every open()
 * reuses, so the second open reads what the first save wrote.
 */
package com.cyroria.signatus.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.activity.manager.SignatusService;
import com.cyroria.signatus.drawview.FreeDrawView;
import com.cyroria.signatus.product.ProductHandler;
import com.cyroria.signatus.product.StartApp;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A note of several drawn pages, opened through the controller, saved as note.drw and a PNG per
 * page, and opened again from the saved file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteTest {

    File dir;
    File state;

    @Before
    public void bind() {
        // open() casts SignatusService.handler, which this binding has to provide.
        StartApp.bindService();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes");
        dir.mkdirs();
        state = new File(dir, "note.drw");
    }

    /**
     * Asks the handler to open the note titled Visit from state and dir, then builds the activity
     * from the intent it queued. Idling lets its setup finish before the checks.
     */
    NoteActivity open() {
        ((ProductHandler) SignatusService.handler).openNote("Visit", state, dir);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * One horizontal stroke at height y: down at x 20, a move to 150 and up at 250, a millisecond
     * apart, giving one path.
     */
    static void stroke(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 150, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 250, y, 0));
    }

    @Test
    public void aTwoPageNoteIsSavedAndOpensAgainWithBothPages() throws Exception {
        NoteActivity note = open();
        FreeDrawView view = note.findViewById(R.id.freeDrawView);
        // A new note opens on page 1 of 4.
        assertEquals("1/4", ((TextView) note.findViewById(R.id.pageNumber)).getText().toString());
        stroke(view, 50);
        note.findViewById(R.id.nextPage).performClick();
        // The next page shows no paths from page one.
        assertEquals(0, view.getPathCount(true));
        stroke(view, 80);
        stroke(view, 120);
        // Saving finishes the activity and writes note.drw with 1.png and 2.png, but no 3.png for
        // the first untouched page.
        note.getOptionsMenu().performIdentifierAction(R.id.saveNote, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(note.isFinishing());
        assertTrue(state.exists());
        // The page image is as wide as the drawing view.
        assertEquals(view.getWidth(), ImageIO.read(new File(dir, "1.png")).getWidth());
        assertTrue(new File(dir, "2.png").exists());
        assertFalse(new File(dir, "3.png").exists());

        NoteActivity again = open();
        FreeDrawView page = again.findViewById(R.id.freeDrawView);
        // Reopening restores one stroke on page 1 and two on page 2.
        assertEquals(1, page.getPathCount(true));
        again.findViewById(R.id.nextPage).performClick();
        assertEquals(2, page.getPathCount(true));
        assertEquals("2/4", ((TextView) again.findViewById(R.id.pageNumber)).getText().toString());
    }
}
