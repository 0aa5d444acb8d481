/*
 * Holds the pen settings in public mutable fields; each Pen getter and setter reads or writes the
 * matching field directly, with no range checks.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The signature pen: colour, alpha, paint style and the stroke width range in pixels.
 */
public class StrokePen implements Pen {

    public int alpha = 255;
    public int color = Color.BLACK;
    /**
     * The style is stored as the ordinal of Paint.Style rather than the enum, so setStyle and
     * getStyle work in those int positions.
     */
    public int style = Paint.Style.STROKE.ordinal();
    /**
     * Starts at a 5-pixel width with a 2-pixel minimum; the setters store any value as given, so
     * keeping minWidth at or below width is up to callers.
     */
    public int width = 5;
    public int minWidth = 2;

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getMinWidth() {
        return minWidth;
    }

    @Override
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
