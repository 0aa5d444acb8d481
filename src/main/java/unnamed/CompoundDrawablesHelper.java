package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.TextView;
import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;

/**
 * The tint of a text view's compound drawables, read from appcompat's drawableTint attributes
 * (part of appcompat's AppCompatTextHelper); the framework view draws the tint (API 23+).
 */
public class CompoundDrawablesHelper {
    public final TextView view;

    public CompoundDrawablesHelper(TextView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.AppCompatTextView_drawableTint)) {
                view.setCompoundDrawableTintList(a.getColorStateList(R.styleable.AppCompatTextView_drawableTint));
            }
            if (a.hasValue(R.styleable.AppCompatTextView_drawableTintMode)) {
                view.setCompoundDrawableTintMode(DrawableUtils.parseTintMode(a.getInt(R.styleable.AppCompatTextView_drawableTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    public ColorStateList getCompoundDrawableTintList() {
        return view.getCompoundDrawableTintList();
    }

    public void setCompoundDrawableTintList(ColorStateList tint) {
        view.setCompoundDrawableTintList(tint);
    }

    public PorterDuff.Mode getCompoundDrawableTintMode() {
        return view.getCompoundDrawableTintMode();
    }

    public void setCompoundDrawableTintMode(PorterDuff.Mode tintMode) {
        view.setCompoundDrawableTintMode(tintMode);
    }

    /** The view keeps its tint over new drawables and redraws them with the drawable state. */
    public void applyCompoundDrawablesTints() {
        view.invalidate();
    }

    public void onSetCompoundDrawables() {
        applyCompoundDrawablesTints();
    }
}
