/*
 * Keeps strokes as PageItem objects in paths, in drawing order, with undonePaths as a redo stack.
 * ACTION_DOWN starts a new item, adds it to paths at once and empties the redo stack; moves add
 * points to that item; up or cancel ends it. drawPaths replays all items on every draw inside an
 * offscreen layer, and clearing items use a CLEAR-mode paint so they cut holes in earlier strokes
 * instead of adding colour. Every change to the lists goes through changed(), which reports the
 * undo and redo counts and redraws. The lists can be saved into a ViewState and restored from one,
 * and bitmaps can be taken of the strokes alone or of the whole view.
 */
package com.cyroria.signatus.drawview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import unnamed.DrawViewListener;
import unnamed.FitMode;
import unnamed.PageItem;
import unnamed.ToolbarStateListener;
import unnamed.ViewState;

/**
 * A view the user draws strokes on, with undo and redo, a pen and an eraser. The eraser paints in
 * the theme's background colour, or, in eraser delete mode, clears what lies under it so the
 * drawing stays transparent there.
 */
public class FreeDrawView extends View {
    /**
     * Strokes in drawing order; while currentPath is set, the last entry is the stroke in
     * progress.
     */
    public ArrayList<PageItem> paths = new ArrayList<>();
    /**
     * Redo stack: undo pushes onto its end and redo pops from its end.
     */
    public ArrayList<PageItem> undonePaths = new ArrayList<>();
    public PageItem currentPath;

    public int paintColor = Color.BLACK;
    public int paintAlpha = 255;
    public float paintWidth = 4;
    public boolean eraserMode;
    public boolean eraserDeleteMode;
    /**
     * Colour of erasing strokes outside delete mode; white until setEraserMode resolves one from
     * the theme.
     */
    public int eraserColor = Color.WHITE;
    /**
     * When set, only a stylus draws; finger touches are left to the views below.
     */
    public boolean penOnly;

    public ToolbarStateListener undoRedoListener;
    public DrawViewListener listener;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeDrawView(Context context) {
        this(context, null);
    }

    public FreeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints get round joins and caps; only clearPaint gets the CLEAR transfer mode,
        // which removes pixels instead of painting them.
        for (Paint p : new Paint[]{paint, clearPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Choosing a colour goes back from the eraser to the pen.
     */
    public void setPaintColor(int color) {
        this.paintColor = color;
        this.eraserMode = false;
    }

    public void setPaintAlpha(int alpha) {
        this.paintAlpha = alpha;
    }

    public void setPaintWidthPx(float width) {
        this.paintWidth = width;
    }

    public void setEraserMode(boolean eraserMode, Resources.Theme theme) {
        this.eraserMode = eraserMode;
        TypedValue value = new TypedValue();
        // eraserColor changes only when colorBackground resolves, following references, to a plain
        // colour value; a drawable or a missing attribute keeps the previous colour.
        if (theme != null && theme.resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            eraserColor = value.data;
        }
    }

    public void setIsEraserDeleteMode(boolean eraserDeleteMode) {
        this.eraserDeleteMode = eraserDeleteMode;
    }

    public void setPenType(boolean penOnly) {
        this.penOnly = penOnly;
    }

    public void setPathRedoUndoCountChangeListener(ToolbarStateListener listener) {
        this.undoRedoListener = listener;
    }

    public void setListener(DrawViewListener listener) {
        this.listener = listener;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            // Dropping currentPath keeps later move events from adding points to a stroke that is
            // no longer in paths.
            currentPath = null;
            changed();
        }
    }

    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            changed();
        }
    }

    /**
     * Removes the strokes; they cannot be brought back.
     */
    public void clearAll() {
        paths.clear();
        undonePaths.clear();
        currentPath = null;
        changed();
    }

    /**
     * Removes the strokes but keeps what was undone, so redo still works.
     */
    public void clearDrawing() {
        paths.clear();
        currentPath = null;
        changed();
    }

    public int getPathCount(boolean includeCurrentPath) {
        // With includeCurrentPath false and a stroke in progress, that stroke is left out: three
        // items while drawing count as 2.
        return includeCurrentPath || currentPath == null ? paths.size() : paths.size() - 1;
    }

    public void notifyUndoRedoState() {
        if (undoRedoListener != null) {
            undoRedoListener.onUndoStateChanged(paths.size());
            undoRedoListener.onRedoStateChanged(undonePaths.size());
        }
    }

    public final void changed() {
        notifyUndoRedoState();
        invalidate();
    }

    /**
     * The strokes alone, on a transparent bitmap of the view's size.
     */
    public Bitmap getBitmap() {
        // Math.max(1, ...) is needed because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawPaths(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The view as shown, its background and strokes, handed to the callback once the view has been
     * laid out; a view of no size is an error.
     */
    public void requestBitmap(final BitmapCallback callback) {
        post(() -> {
            if (getWidth() <= 0 || getHeight() <= 0) {
                callback.onError();
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // draw() includes the view's background as well as onDraw, unlike getBitmap, which
            // replays the strokes alone.
            draw(new Canvas(bitmap));
            callback.onBitmap(bitmap);
        });
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onError();
    }

    public ViewState getCurrentViewStateAsSerializable() {
        // The lists are copied, so strokes added or undone later do not change the saved state;
        // the PageItem objects themselves are shared.
        return new ViewState(new ArrayList<>(undonePaths), new ArrayList<>(paths), FitMode.CROP, getWidth(), getHeight());
    }

    public void restoreViewState(ViewState state) {
        undonePaths = new ArrayList<>(state.getItems());
        paths = new ArrayList<>(state.getExtras());
        currentPath = null;
        changed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onDrawViewAttached(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaths(canvas);
    }

    public final void drawPaths(Canvas canvas) {
        // The layer confines CLEAR to the strokes; drawn straight onto the view's canvas, a
        // clearing stroke would also wipe the background that super.onDraw painted.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        for (PageItem item : paths) {
            Paint p = item.clearing ? clearPaint : paint;
            p.setStrokeWidth(item.width);
            // Only the width is set for clearing strokes, because CLEAR ignores colour and alpha.
            if (!item.clearing) {
                p.setColor(item.color);
                p.setAlpha(item.alpha);
            }
            canvas.drawPath(item.getPath(), p);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tool = event.getToolType(0);
        // Only the first pointer's tool is checked. Returning false for a finger when penOnly is
        // set lets the touch pass to the views beneath.
        if (penOnly && tool != MotionEvent.TOOL_TYPE_STYLUS && tool != MotionEvent.TOOL_TYPE_ERASER) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener is told on every new stroke, not only when the view is attached.
                if (listener != null) {
                    listener.onDrawViewAttached(this);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // An eraser stroke is drawn at full alpha in the background colour, or as a
                // clearing stroke in delete mode; the pen's alpha is not used.
                currentPath = eraserMode
                        ? new PageItem(eraserColor, 255, paintWidth, eraserDeleteMode)
                        : new PageItem(paintColor, paintAlpha, paintWidth, false);
                currentPath.addPoint(event.getX(), event.getY());
                // The stroke is added on the down event, so a single tap shows as a dot and counts
                // toward undo straight away.
                paths.add(currentPath);
                // Once a new stroke exists, the undone strokes can no longer be redone.
                undonePaths.clear();
                changed();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentPath.addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    currentPath.addPoint(event.getX(), event.getY());
                    // invalidate alone is enough here, because the undo and redo counts do not
                    // change while points are added.
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finished stroke stays in paths; only the in-progress marker is cleared.
                currentPath = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
