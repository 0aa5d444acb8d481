/*
 * Lets the user draw a signature into a DrawingView and returns it through a static SignListener.
 * Callers set the result callback, pen type, window layout and out-of-area flag through static
 * setters before starting the activity, and these values stay set for later launches. With a
 * window layout, the activity uses its window layout and theme and moves its window onto the given
 * rectangle; otherwise it fills the screen. OK stays disabled until the first stroke and Clear
 * wipes the drawing. Cancel, or an OK with no strokes, reports cancellation, while cancel() asks
 * before clearing.
 */
package com.cyroria.signatus.signdoc;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.cyroria.signatus.drawing.DrawingView;

import unnamed.Action;
import unnamed.BaseApplication;
import unnamed.BiometricStrokes;
import unnamed.BitmapUtils;
import unnamed.Cancellable;
import unnamed.Config;
import unnamed.Dialog;
import unnamed.DrawingFactory;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.OkCallback;
import unnamed.Pen;
import unnamed.PopupDefaults;
import unnamed.PopupHelper;
import unnamed.PopupThemes;
import unnamed.StringIds;
import unnamed.StringResources;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.UiUtils;
import unnamed.WindowLayout;
import unnamed.EventTracker;

/**
 * Signature drawing activity, used when S Pen is not available
 */
public class NonSPenSignatureActivity extends AppCompatActivity implements BiometricStrokes.OutOfDrawingAreaListener, Cancellable {
    public static final Logger2 logger = new Logger2("NonSpenSignatureActivity");

    /**
     * Static state shared by every instance. It must be set before the activity starts, since
     * onCreate and the result paths read it directly.
     */
    public static SignActivityFactory.SignListener resultCallback;
    public static boolean penType;
    /**
     * A null layout means the full-screen variant.
     */
    public static WindowLayout windowLayout;
    /**
     * Keeps cancel() from opening a second clear dialog; it is reset only when the dialog's OK
     * button clears the signature.
     */
    public boolean confirmShown;

    /**
     * Read once in onCreate, so changing it later does not affect a running activity.
     */
    public static boolean outOfAreaListenerEnabled;
    public DrawingView drawingView;
    public MenuItem okMenuItem;

    public static void setOutOfAreaListenerEnabled(boolean outOfAreaListenerEnabled) {
        NonSPenSignatureActivity.outOfAreaListenerEnabled = outOfAreaListenerEnabled;
    }

    public static void setResultCallback(SignActivityFactory.SignListener resultCallback) {
        NonSPenSignatureActivity.resultCallback = resultCallback;
    }

    public static void setPenType(boolean penType) {
        NonSPenSignatureActivity.penType = penType;
    }

    public static void setWindowLayout(WindowLayout windowLayout) {
        NonSPenSignatureActivity.windowLayout = windowLayout;
    }

    public static WindowLayout getWindowLayout() {
        return windowLayout;
    }

    public static void applyLayoutParams(NonSPenSignatureActivity nonSPenSignatureActivity, WindowManager.LayoutParams layoutParams) {
        nonSPenSignatureActivity.setPrivateFlag(layoutParams);
    }

    public static DrawingView getDrawingView(NonSPenSignatureActivity nonSPenSignatureActivity) {
        return nonSPenSignatureActivity.drawingView;
    }

    public static Logger2 getLogger() {
        return logger;
    }

    /**
     * Returns the value it assigned, like an assignment expression.
     */
    public static boolean setConfirmShown(NonSPenSignatureActivity nonSPenSignatureActivity, boolean confirmShown) {
        nonSPenSignatureActivity.confirmShown = confirmShown;
        return confirmShown;
    }

    /**
     * Default theme; onCreate switches it for the window variant before calling setTheme.
     */
    public int themeRes = PopupThemes.signatureTheme;

    public final void showClearConfirmDialog() {
        confirmShown = true;
        PopupHelper.showDialogWithCallback(this, PopupHelper.infoIcon, getString(StringResources.confirmDialogTitle),
                getString(StringResources.confirmDialogMessage), 0, StringResources.confirmDialogButton, false, PopupThemes.dialogTheme,
                PopupDefaults.dialogMenu, new OkCallback() {
                    @Override
                    public void onResult(int which, Dialog baseDialog) {
                        clearSignature();
                        baseDialog.close();
                        confirmShown = false;
                    }
                });
    }

    @Override
    public void cancel() {
        // The Cancellable request clears the drawing after confirmation; it does not close the
        // activity.
        if (!confirmShown) {
            showClearConfirmDialog();
        }
    }

    public void setMenuItemEnabled(MenuItem item, boolean enabled) {
        if (item != null) {
            item.setEnabled(enabled);
            // Disabled items are dimmed to alpha 50 out of 255; the item is expected to have an
            // icon.
            int alphaValue = enabled ? 255 : 50;
            item.getIcon().setAlpha(alphaValue);
        }
    }

    @Override
    public void onStrokeStarted() {
        setMenuItemEnabled(okMenuItem, true);
    }

    @Override
    public void attachBaseContext(Context base) {
        // The locale is applied to the base context before it is attached, so resources load in
        // the chosen language.
        super.attachBaseContext(BaseApplication.getLocaleManager().applyLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.info("NonSPenSignatureActivity onCreate");

        int layout = LayoutIds.nonSPenSignature;

        if (hasWindowLayout()) {
            layout = LayoutIds.nonSPenSignatureWindow;
            themeRes = PopupThemes.signatureWindowTheme;
        }

        // The theme must be set before super.onCreate and setContentView to take effect.
        setTheme(themeRes);
        super.onCreate(savedInstanceState);
        setContentView(layout);

        UiUtils.applyImmersiveMode(this);

        final Toolbar toolbar = (Toolbar) findViewById(IdResources.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        setFinishOnTouchOutside(false);

        drawingView = (DrawingView) findViewById(IdResources.drawingView);
        drawingView.setStrokes(createStrokes(this));
        drawingView.setPen(createPen());
        drawingView.setPenType(penType);
        // The listener is attached only if the flag was set when this activity was created.
        if (outOfAreaListenerEnabled)
            drawingView.setOutOfDrawingAreaListener(this);

        final View rootView = drawingView.getRootView();

        if (hasWindowLayout()) {
            // Assumes the drawing view sits in a LinearLayout; its size is set to the window
            // layout's width and height.
            LinearLayout.LayoutParams lpView = (LinearLayout.LayoutParams) drawingView.getLayoutParams();
            lpView.height = windowLayout.getHeight();
            lpView.width = windowLayout.getWidth();
            drawingView.setLayoutParams(lpView);

            // The root stays invisible until the posted task has moved the window, so it never
            // shows at its default position. The task runs after layout, when the toolbar height
            // is known. With a layout y of 400 and a 56 px toolbar, the window top goes to 344,
            // putting the drawing area at 400.
            rootView.setVisibility(View.INVISIBLE);
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) rootView.getLayoutParams();
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.x = getWindowLayout().getX();
                    params.y = getWindowLayout().getY() - toolbar.getHeight();
                    params.width = getWindowLayout().getWidth();
                    // Adds a private window flag through reflection before the layout update.
                    applyLayoutParams(NonSPenSignatureActivity.this, params);
                    getWindowManager().updateViewLayout(rootView, params);
                    rootView.setVisibility(View.VISIBLE);
                }
            });

        }

        // After layout, a drawing view wider than the display shrinks the window to the display
        // width minus 10 px. On a 1080 px display, a 1200 px view gives a 1070 px window.
        drawingView.post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                if (getDrawingView(NonSPenSignatureActivity.this).getWidth() > size.x) {
                    getLogger().info("Recreating overflowed theme");

                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) rootView.getLayoutParams();
                    params.width = size.x - 10;
                    getWindowManager().updateViewLayout(rootView, params);
                }
            }
        });

        // API level 26 gets an unspecified orientation; every other level locks the current one.
        final int screenOrientation = android.os.Build.VERSION.SDK_INT == 26 ?
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        setRequestedOrientation(screenOrientation);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (hasWindowLayout()) {
            getMenuInflater().inflate(PopupDefaults.signatureWindowMenu, menu);
            setMenuItemEnabled(menu.findItem(IdResources.actionClear), true);
            // Posted so the loop runs after the menu item views exist; items whose view is not
            // found by id are skipped.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < menu.size(); ++i) {
                        getLogger().info("Menu :" + i);
                        MenuItem item = menu.getItem(i);
                        View view = findViewById(item.getItemId());
                        if (view != null) {
                            view.setBackgroundResource(StringIds.menuItemBackground);
                        }
                    }
                }
            });
        } else {
            getMenuInflater().inflate(PopupDefaults.signatureMenu, menu);
            getSupportActionBar().setTitle(StringResources.signatureTitle);
        }
        // OK starts disabled in both variants until onStrokeStarted. A menu without this item
        // gives null, which setMenuItemEnabled tolerates.
        okMenuItem = menu.findItem(IdResources.actionOk);
        setMenuItemEnabled(okMenuItem, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == IdResources.actionOk) {
            logger.info("#Action 'OK' selected");
            confirmSignature(item);
        } else if (itemId == IdResources.actionClear) {
            logger.info("#Action 'Clear' selected");
            clearSignature();
        } else if (itemId == IdResources.actionCancel) {
            logger.info("#Action 'Cancel' selected");
            sendCancelResult();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including those handed to the base class.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero animations on pause and start remove the transition when the activity opens or
        // closes.
        overridePendingTransition(0, 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive mode is applied again on resume and on focus change, since the system bars can
        // return after either.
        UiUtils.applyImmersiveMode(this);
    }

    @Override
    public void onStart() {
        overridePendingTransition(0, 0);
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UiUtils.applyImmersiveMode(this);
    }

    public final void setPrivateFlag(WindowManager.LayoutParams layoutParams) {
        try {
            // Any failure, such as a missing field, is swallowed and leaves the parameters
            // unchanged.
            Object param = layoutParams.getClass().getField("privateFlags").get(layoutParams);
            int flags = ((Integer) param).intValue() | (0x00000040);
            layoutParams.getClass().getField("privateFlags").set(layoutParams, flags);
        } catch (Exception ex) {
            // ignore exception
        }
    }

    public Bitmap getSignatureBitmap() {
        return drawingView.getBitmap();
    }

    public Pen createPen() {
        Pen pen = DrawingFactory.newPen();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size;
        size = new Point();
        display.getSize(size);
        // Sizes follow the longer display side. A 1080 by 2400 display gives 2400, which takes the
        // over-2100 branch: min width 5, and width 6 when penType is false or 18 when true. At
        // 1920 the over-1900 branch applies the same values.
        int width = (size.x > size.y) ? size.x : size.y;

        if (width > 2500) {
            pen.setMinWidth(5);
            pen.setWidth(!penType ? 7 : 22);
        } else if (width > 2100) {
            pen.setMinWidth(5);
            pen.setWidth(!penType ? 6 : 18);
        } else if (width > 1925) {
            pen.setMinWidth(2);
            pen.setWidth(penType ? 10 : 6);
        } else if (width > 1900) {
            pen.setMinWidth(5);
            pen.setWidth(!penType ? 6 : 18);
        } else if (width > 1200) {
            pen.setWidth(7);
            pen.setMinWidth(2);
        } else {
            pen.setWidth(5);
            pen.setMinWidth(2);
        }
        getLogger().debug("Display size X :" + size.x + ", Y :" + size.y + ", width :" + width);
        getLogger().debug("Pen width :" + pen.getWidth() + ", min width :" + pen.getMinWidth());

        pen.setColor(Color.rgb(Config.getStrokeRed(), Config.getStrokeGreen(), Config.getStrokeBlue()));
        return pen;
    }

    public BiometricStrokes createStrokes(Context context) {
        BiometricStrokes strokes = DrawingFactory.newStrokes(context);
        // The event count from Config is passed together with this activity as stroke listener.
        int interval = Config.getSignatureEventCount();
        strokes.setStrokeListener(this, interval);
        strokes.setPenMode(penType);
        return strokes;

    }

    public final boolean hasWindowLayout() {
        // Reads the static field, so a layout left from an earlier launch still selects the window
        // variant.
        return windowLayout != null;
    }


    public void sendCancelResult() {
        // Strokes are cleared before reporting, and the activity finishes even when the callback
        // throws.
        drawingView.getStrokes().clear();
        try {
            resultCallback.onCancelled();
        } catch (Exception e) {
            logger.errorWithException("Cannot send result", e);

            PopupHelper.showLongToast(this, "Cannot send result :" + e.getMessage());
        }
        finish();
    }

    public void clearSignature() {
        drawingView.clearDrawing();
        setMenuItemEnabled(okMenuItem, false);
        drawingView.getStrokes().clear();
        EventTracker.track(Action.CLEAR_SIGNATURE_PAD, "");
    }

    public void confirmSignature(MenuItem okMenuItem) {
        // OK is disabled first to block repeated taps. If the callback throws, it stays disabled
        // while the activity remains open.
        okMenuItem.setEnabled(false);

        drawingView.setDrawingCacheEnabled(true);

        // No strokes is reported as a cancellation, not as an empty signature.
        if (drawingView.getStrokes().isEmpty()) {
            sendCancelResult();
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The horizontal density travels with the strokes, so the receiver has it alongside the
        // pixel coordinates.
        drawingView.getStrokes().setXdpi(dm.xdpi);

        Bundle resultBundle = new Bundle();

        // Receivers must read these exact keys.
        resultBundle.putSerializable("SingatureStrokes", drawingView.getStrokes());
        resultBundle.putSerializable("PenSetting", drawingView.getPen());
        resultBundle.putByteArray("SingatureImage", BitmapUtils.toByteArray(getSignatureBitmap()));

        try {
            // The activity finishes only after onSigned returns normally. On an exception, a toast
            // shows the message and the activity stays open.
            resultCallback.onSigned(resultBundle);
            finish();
        } catch (Exception e) {
            logger.errorWithException("Cannot send result", e);

            PopupHelper.showLongToast(this, "Cannot send result :" + e.getMessage());
        }
    }

}
