/*
 * Records every touch into the attached strokes object and draws the ink as line segments into an
 * offscreen bitmap the size of the view, which onDraw copies to the screen. onTouchEvent passes
 * drawTo each batched historical sample and then the current point, and drawTo joins each one to
 * the last point drawn. The pen gives the width, and when penType is set the width is scaled
 * between the pen's minimum and full width by pressure. The first move or lift outside the view
 * after a down calls the out-of-area listener once. clearDrawing drops the bitmap, so the next
 * drawTo starts a new one.
 */
package com.cyroria.signatus.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BiometricStrokes;
import unnamed.Pen;

/**
 * The pad a signature is drawn on. Every touch goes into the strokes with its pressure and time;
 * the ink is drawn into a bitmap, thicker with more pressure when the pen type is set.
 */
public class DrawingView extends View {

    public BiometricStrokes strokes;
    public Pen pen;
    public boolean penType;
    public BiometricStrokes.OutOfDrawingAreaListener outOfDrawingAreaListener;
    /**
     * Set once a stroke has gone outside the view, so the listener fires only once per stroke;
     * each ACTION_DOWN resets it.
     */
    public boolean leftArea;
    public Bitmap ink;
    public Canvas inkCanvas;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start of the next segment: set on ACTION_DOWN, then moved to each point drawn.
     */
    public float lastX;
    public float lastY;

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokes(BiometricStrokes strokes) {
        this.strokes = strokes;
    }

    public BiometricStrokes getStrokes() {
        return strokes;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public Pen getPen() {
        return pen;
    }

    public void setPenType(boolean penType) {
        this.penType = penType;
    }

    public void setOutOfDrawingAreaListener(BiometricStrokes.OutOfDrawingAreaListener listener) {
        this.outOfDrawingAreaListener = listener;
    }

    public void clearDrawing() {
        // Dropping the canvas as well makes drawTo create a fresh blank bitmap, at the view's
        // current size, on the next stroke.
        ink = null;
        inkCanvas = null;
        invalidate();
    }

    /**
     * The drawn ink on a transparent background, the size of the view.
     */
    public Bitmap getBitmap() {
        // Math.max(1, ...) is needed because createBitmap rejects a zero width or height, so a
        // view not yet laid out yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        if (ink != null) {
            new Canvas(bitmap).drawBitmap(ink, 0, 0, null);
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (strokes != null) {
            // Every event reaches strokes before any handling, whatever its action and wherever it
            // lands.
            strokes.add(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            leftArea = false;
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Samples batched into this event are drawn first, oldest first, so a fast stroke
            // follows its real path instead of jumping to the latest point.
            for (int h = 0; h < event.getHistorySize(); h++) {
                drawTo(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalPressure(h));
            }
            drawTo(event.getX(), event.getY(), event.getPressure());
            // Only the current point is tested; coordinates are view-local, so outside means
            // negative or beyond the width or height.
            boolean outside = event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight();
            if (outside && !leftArea && outOfDrawingAreaListener != null) {
                leftArea = true;
                outOfDrawingAreaListener.onStrokeStarted();
            }
        }
        // True for every action, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void drawTo(float x, float y, float pressure) {
        // The bitmap is sized on first use and then kept, so a later size change of the view does
        // not resize it.
        if (inkCanvas == null) {
            ink = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            inkCanvas = new Canvas(ink);
        }
        float width = pen.getWidth();
        if (penType) {
            // Pressure is capped at 1. For example, min width 2, width 6 and pressure 0.5 give 2 +
            // 4 * 0.5 = 4.
            width = pen.getMinWidth() + (pen.getWidth() - pen.getMinWidth()) * Math.min(1f, pressure);
        }
        paint.setColor(pen.getColor());
        paint.setAlpha(pen.getAlpha());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        // Round caps fill the joints between consecutive segments.
        inkCanvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ink != null) {
            canvas.drawBitmap(ink, 0, 0, null);
        }
    }
}
