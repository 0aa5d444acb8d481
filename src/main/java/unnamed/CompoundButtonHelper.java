package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;

/**
 * The tint of a compound button's button drawable, read from appcompat's buttonTint attributes
 * (appcompat's AppCompatCompoundButtonHelper); the framework button draws the tint.
 */
public class CompoundButtonHelper {
    public final CompoundButton view;

    public CompoundButtonHelper(CompoundButton view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.CompoundButton, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                view.setButtonTintList(a.getColorStateList(R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                view.setButtonTintMode(DrawableUtils.parseTintMode(a.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    /** The framework already counts the button drawable in the left padding. */
    public int getCompoundPaddingLeft(int superValue) {
        return superValue;
    }

    public ColorStateList getSupportButtonTintList() {
        return view.getButtonTintList();
    }

    public void setSupportButtonTintList(ColorStateList tint) {
        view.setButtonTintList(tint);
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        return view.getButtonTintMode();
    }

    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        view.setButtonTintMode(tintMode);
    }

    /** The framework button tints a new button drawable itself; it is redrawn. */
    public void onSetButtonDrawable() {
        view.invalidate();
    }
}
