/*
 * Keeps one FreeDrawView per page id and copies the pen settings from a DrawSettings panel into
 * all of them. The panel's slider and button callbacks reach the listener fields. Those update the
 * cached color, alpha and widths and push each change to every view in the map, while undo, redo
 * and clear act only on the current view. openPage builds views on demand from the cached settings
 * and makes the opened or attached view current. show and hide switch every view's visibility, the
 * panels and the orientation lock, and getBitmaps and hasAnnotations read back pages that hold
 * paths.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.cyroria.signatus.drawview.DrawSettings;
import com.cyroria.signatus.drawview.FreeDrawView;

import java.util.HashMap;
import java.util.Map;

public class AnnotationManager implements DrawViewListener {
    public static final Logger2 logger = new Logger2("AnnotationManager");

    public final Activity activity;
    /**
     * Page id to drawing view; openPage fills it through createView, so each such view has this
     * manager as its listener.
     */
    public Map<Integer, FreeDrawView> views;
    /**
     * Visibility given to views created later; it starts as GONE, so pages opened before show()
     * are created hidden.
     */
    public int visibility;
    public DrawSettings drawController;
    public int color, alpha, penWidth, eraserWidth;
    public boolean eraserMode;
    public FreeDrawView currentView;
    public boolean visible;

    public AnnotationManager(Activity activity) {
        this.activity = activity;
        this.views = new HashMap<>();
        this.visibility = View.GONE;
        drawController = new DrawSettings(activity);
        // These listener fields are declared after the constructor, but field initializers run
        // before the constructor body, so they are already set when passed here.
        drawController.setUndoClickListener(undoListener);
        drawController.setRedoClickListener(redoListener);
        drawController.setClearClickListener(clearListener);
        drawController.setColorListener(colorListener);
        drawController.setPenWidthListener(penWidthListener);
        drawController.setEraserWidthListener(eraserWidthListener);
        drawController.setAlphaListener(alphaListener);
        // The cached values start from the panel's present values, so views created before any
        // slider change match the panel.
        this.color = drawController.getColor();
        this.alpha = drawController.getAlpha();
        this.penWidth = drawController.getPenWidth();
        this.eraserWidth = drawController.getEraserWidth();
        // Starts in pen mode, so createView uses penWidth until the eraser menu item is chosen.
        this.eraserMode = false;
    }

    public final View.OnClickListener undoListener = view -> onUndoClick(view);

    public final View.OnClickListener redoListener = view -> onRedoClick(view);

    public final View.OnClickListener clearListener = view -> onClearClick(view);

    public final DrawSettings.ProgressListener colorListener = newColor -> setColor(newColor);

    public final DrawSettings.ProgressListener alphaListener = alpha -> setAlpha(alpha);

    public final DrawSettings.ProgressListener penWidthListener = width -> setPenWidth(width);

    public final DrawSettings.ProgressListener eraserWidthListener = width -> setEraserWidth(width);

    private void setAlpha(int alpha) {
        this.alpha = alpha;
        views.forEach((id, drawView) -> applyAlpha(alpha, id, drawView));
    }

    public static void applyAlpha(int alpha, Integer id, FreeDrawView drawView) {
        drawView.setPaintAlpha(alpha);
    }

    private void setColor(int newColor) {
        this.color = newColor;
        views.forEach((id, drawView) -> applyColor(newColor, id, drawView));
    }

    public static void applyColor(int newColor, Integer id, FreeDrawView drawView) {
        drawView.setPaintColor(newColor);
    }

    private void onClearClick(View view) {
        // Needs a current view, which exists only once a page has been opened, selected or
        // attached.
        this.getCurrentView().clearAll();
    }

    private void onRedoClick(View view) {
        this.getCurrentView().redo();
    }

    private void onUndoClick(View view) {
        this.getCurrentView().undo();
    }

    private void setEraserWidth(int width) {
        eraserWidth = width;
        views.forEach((id, drawView) -> applyEraserWidth(width, id, drawView));
    }

    /**
     * Reads the cached eraserWidth and eraserMode fields rather than arguments, so
     * onEraserMenuItem must set them before its forEach.
     */
    private void refreshEraserView(Resources.Theme theme, Integer id, FreeDrawView drawView) {
        drawView.setPaintWidthPx(eraserWidth);
        drawView.setEraserMode(eraserMode, theme);
    }

    public static void applyEraserWidth(int newEraserWidth, Integer id, FreeDrawView drawView) {
        drawView.setPaintWidthPx(newEraserWidth);
    }

    private void setPenWidth(int width) {
        this.penWidth = width;
        views.forEach((id, drawView) -> applyPenWidth(width, id, drawView));
    }

    public static void applyPenWidth(int newPenWidth, Integer id, FreeDrawView drawView) {
        drawView.setPaintWidthPx(newPenWidth);
    }

    public void onPenMenuItem(Menu menu, MenuItem item) {
        // onPenSelected returns the pen width; alpha and color are re-read from the panel so
        // refreshPenView pushes its present values to every view along with pen mode.
        penWidth = drawController.onPenSelected(menu, item);
        alpha = drawController.getAlpha();
        color = drawController.getColor();
        eraserMode = false;
        Resources.Theme theme = activity.getTheme();
        views.forEach((id, drawView) -> refreshPenView(theme, id, drawView));
    }

    public void onEraserMenuItem(Menu menu, MenuItem item) {
        // eraserMode is set before the forEach because refreshEraserView reads the field, not a
        // parameter.
        eraserWidth = drawController.onEraserSelected(menu, item);
        eraserMode = true;
        Resources.Theme theme = activity.getTheme();
        views.forEach((id, drawView) -> refreshEraserView(theme, id, drawView));
    }

    private void refreshPenView(Resources.Theme theme, Integer id, FreeDrawView drawView) {
        drawView.setPaintAlpha(alpha);
        drawView.setPaintWidthPx(penWidth);
        drawView.setEraserMode(eraserMode, theme);
        drawView.setPaintColor(color);
    }

    /**
     * notifyUndoRedoState() is called on every selection, even when the same view is selected again.
     */
    public final void setCurrentView(FreeDrawView view) {
        this.currentView = view;
        currentView.notifyUndoRedoState();
    }

    public final void setVisibility(int newVisibility) {
        visibility = newVisibility;
        views.forEach((id, drawView) -> applyVisibility(newVisibility, id, drawView));
    }

    public static void applyVisibility(int newVisibility, Integer id, FreeDrawView drawView) {
        drawView.setVisibility(newVisibility);
        // Only GONE also clears the view; VISIBLE and INVISIBLE leave it alone.
        if (newVisibility == View.GONE) {
            drawView.clearAll();
        }
    }

    public void hide() {
        this.visible = false;
        // Because applyVisibility clears a view on GONE, hiding erases the drawings on every page.
        setVisibility(View.GONE);
        drawController.hidePanels();
        // Restores the orientation chosen in the app preferences, replacing the lock that show()
        // sets.
        new SettingsBasedScreenOrientationManager(new AppPreferences(activity)).applyOrientation(activity);
    }

    public void show() {
        this.visible = true;
        setVisibility(View.VISIBLE);
        drawController.setupViews();
        // Locks the screen to its current orientation while annotations are shown.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Keys are page ids. Only pages whose getPathCount(true) is positive are included, so with no such page
     * the map is empty.
     */
    public Map<Integer, Bitmap> getBitmaps() {
        // For example, with pages 1 and 3 where only page 3 has paths, the returned map holds just
        // key 3.
        Map<Integer, Bitmap> bitmaps = new HashMap<>();
        views.forEach((id, drawView) -> collectBitmap(bitmaps, id, drawView));
        return bitmaps;
    }

    public static void collectBitmap(Map<Integer, Bitmap> bitmaps, Integer id, FreeDrawView drawView) {
        if (drawView.getPathCount(true) > 0) {
            bitmaps.put(id, drawView.getBitmap());
        }
    }

    @Override
    public void onDrawViewAttached(FreeDrawView view) {
        // createView registers this manager as each view's listener, so an attached view becomes
        // the current one.
        this.setCurrentView(view);
    }

    public void selectPage(int pageId) {
        // Unknown ids are ignored and the current view stays as it was.
        if (views.containsKey(pageId)) {
            setCurrentView(views.get(pageId));
        }
    }

    public View openPage(int pageId) {
        if (views.containsKey(pageId)) {
            setCurrentView(views.get(pageId));
        } else {
            // A missing page gets a new view built from the cached settings and is stored in the
            // map before it becomes current, so later setting changes reach it too.
            FreeDrawView drawView = createView(pageId);
            views.put(pageId, drawView);
            setCurrentView(drawView);
        }
        // Returns the view just made current, whether it was found or newly built.
        return getCurrentView();
    }

    public final FreeDrawView createView(int id) {
        FreeDrawView drawView = new FreeDrawView(activity);
        drawView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        drawView.setId(id);
        // Follows the manager's visibility, so a page opened while hidden is created GONE.
        drawView.setVisibility(this.visibility);
        // The panel is told of this view's undo and redo count changes.
        drawView.setPathRedoUndoCountChangeListener(drawController);
        drawView.setPenType(DrawInput.isDrawModeEnabled());
        drawView.setPaintColor(color);
        // Width follows the mode: with eraserMode true and eraserWidth 30, the view paints 30 px
        // whatever penWidth is.
        drawView.setPaintWidthPx(eraserMode ? eraserWidth : penWidth);
        drawView.setPaintAlpha(alpha);
        drawView.setIsEraserDeleteMode(true);
        drawView.setEraserMode(eraserMode, activity.getTheme());
        drawView.setListener(this);
        return drawView;
    }

    /**
     * Returns true at the first page with a positive getPathCount(true), and false when there are no pages.
     */
    public boolean hasAnnotations() {
        for (int pageId : views.keySet()) {
            FreeDrawView freeDrawView = views.get(pageId);
            if (freeDrawView.getPathCount(true) > 0) return true;
        }
        return false;
    }

    public final FreeDrawView getCurrentView() {
        return currentView;
    }

    public boolean isVisible() {
        return visible;
    }
}
