/*
 * A horizontal bar painted with a gradient through the seven COLORS, with a thumb circle at a
 * position from 0 to MAX_POSITION. A touch maps x to a position, colorAt turns that position into
 * a colour by interpolating between neighbouring COLORS, and the listener receives both values.
 * setColor works the other way: it searches every position for the nearest colour. The bar is
 * inset by half the view height at each end so the thumb, whose radius is close to half the
 * height, fits at both extremes. onSizeChanged rebuilds the gradient shader to match the new bar
 * geometry.
 */
package com.cyroria.signatus.drawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar showing a colour gradient; touching it picks the colour under the finger.
 */
public class ColorSeekBar extends View {
    public static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    /**
     * Positions run from 0 to 1000 inclusive, which gives 1001 distinct places along the bar.
     */
    public static final int MAX_POSITION = 1000;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int color = COLORS[0];
    /**
     * After setColor this is the nearest position, so colorAt(position) can differ from color,
     * which keeps the exact value given.
     */
    public int position;
    public OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The colour is kept as given; the thumb goes to the closest colour on the bar.
     */
    public void setColor(int color) {
        this.color = color;
        this.position = findPosition(color);
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public static int colorAt(int position) {
        // Maps the position onto the six segments between the seven colours. For example, 250
        // gives f = 1.5, so i = 1 and t = 0.5: halfway from red to yellow, which is (255, 128, 0)
        // after rounding 127.5.
        float f = position * (COLORS.length - 1) / (float) MAX_POSITION;
        // At MAX_POSITION f is 6; clamping i to 5 keeps i + 1 in range and makes t = 1, so the
        // result is the last colour.
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        // Alpha is not carried over, so the result is always opaque.
        return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t), mix(Color.blue(a), Color.blue(b), t));
    }

    public static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    /**
     * Linear search over all 1001 positions by squared RGB distance, ignoring alpha. The strict <
     * keeps the lowest position on a tie.
     */
    public static int findPosition(int color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int p = 0; p <= MAX_POSITION; p++) {
            int c = colorAt(p);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            // The largest possible value, 3 * 255 * 255 = 195075, fits easily in an int.
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    public final float getBarStart() {
        return getHeight() / 2f;
    }

    public final float getBarLength() {
        // At least 1, so the division in onTouchEvent and the gradient never get a zero length.
        return Math.max(1, getWidth() - getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Null positions spread the colours evenly, which matches the equal segments colorAt uses.
        barPaint.setShader(new LinearGradient(getBarStart(), 0, getBarStart() + getBarLength(), 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRect(getBarStart(), h / 3, getBarStart() + getBarLength(), h * 2 / 3, barPaint);
        float x = getBarStart() + getBarLength() * position / MAX_POSITION;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        // The radius is 2 px less than half the height so the grey outline drawn next stays inside
        // the view.
        canvas.drawCircle(x, h / 2, h / 2 - 2, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, h / 2, h / 2 - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps parents such as scroll containers from taking over the drag once it has
            // started.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float f = (event.getX() - getBarStart()) / getBarLength();
            // Clamping sends touches past either end to that end's colour. For example, width 440
            // and height 40 give a bar from 20 with length 400; x = 220 gives f = 0.5 and position
            // 500, and colorAt(500) has i = 3 and t = 0, which is green.
            position = Math.round(Math.max(0, Math.min(1, f)) * MAX_POSITION);
            color = colorAt(position);
            invalidate();
            if (listener != null) {
                // Called on every down, move and up, even when the position has not changed.
                listener.onColorChanged(color, position);
            }
        }
        return true;
    }

    public interface OnColorChangeListener {
        void onColorChanged(int color, int position);
    }
}
