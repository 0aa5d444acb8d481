/*
 * Launches the menu under Robolectric for the other tests, and its own start test prints the
 * visible texts and renders the screen to a PNG. launch binds the service's binder first, because
 * the activity built right after may bind to it at creation. Each step then idles the main looper,
 * so the work it posted is done before views are read. Native graphics mode lets draw produce real
 * pixels for the screenshot.
 */
package com.cyroria.signatus.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyroria.signatus.R;
import com.cyroria.signatus.activity.manager.SignatusService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher as the manifest names it, with the real application and its service bound,
 * prints the texts the screen shows and writes target/screenshot.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Robolectric does not create bound services: the service's binder is handed out instead.
     */
    public static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService call for this component now receives this binder directly.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SignatusService.class), SignatusService.messenger.getBinder());
    }

    public static Activity launch() {
        bindService();
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void showDrawer(Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void collectTexts(View view, StringBuilder out) {
        // isShown also excludes views under a hidden parent, and empty texts are skipped, so only
        // what a user could read is collected.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first, in child order, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        showDrawer(activity);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getName() + "\n" + texts);
        // Exact measure and layout at 1280 by 800 give the view tree the same frame as the bitmap
        // it draws into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so target must exist there. PNG is
        // lossless, so the quality value is ignored.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
