/*
 * Connects a view's backgroundTint style attributes to the view's framework tint.
 * loadFromAttributes reads the style once, the support getters and setters pass straight through
 * to the View tint methods, and background changes only ask for a redraw. No tint state is kept
 * here, because the view holds it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;

/**
 * The background tint of a view, read from appcompat's backgroundTint attributes
 * (appcompat's AppCompatBackgroundHelper); the framework view draws the tint.
 */
public class BackgroundTintHelper {
    public final View view;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    /**
     * Each attribute is applied only if the style sets it, so an unset one leaves the view's
     * current tint unchanged. The TypedArray is recycled in finally, so it is released even when a
     * setter throws.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                view.setBackgroundTintList(a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // -1 is the default when the value is missing, and null is the fallback mode, so a
                // value parseTintMode does not recognise reaches the view as null.
                view.setBackgroundTintMode(DrawableUtils.parseTintMode(a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return view.getBackgroundTintList();
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return view.getBackgroundTintMode();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        view.setBackgroundTintMode(tintMode);
    }

    /** The view keeps its tint over a new background and redraws it with the drawable state. */
    public void applySupportBackgroundTint() {
        view.invalidate();
    }

    public void onSetBackgroundDrawable(Drawable background) {
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        applySupportBackgroundTint();
    }
}
