package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;

/**
 * The image tint of an image view, read from appcompat's tint attributes, and the level its
 * drawable had before the view reset it (appcompat's AppCompatImageHelper); the framework view
 * draws the tint.
 */
public class ImageTintHelper {
    public final ImageView view;
    public int level;

    public ImageTintHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatImageView, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.AppCompatImageView_tint)) {
                view.setImageTintList(a.getColorStateList(R.styleable.AppCompatImageView_tint));
            }
            if (a.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                view.setImageTintMode(DrawableUtils.parseTintMode(a.getInt(R.styleable.AppCompatImageView_tintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    public ColorStateList getTintList() {
        return view.getImageTintList();
    }

    public void setTintList(ColorStateList tint) {
        view.setImageTintList(tint);
    }

    public PorterDuff.Mode getTintMode() {
        return view.getImageTintMode();
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        view.setImageTintMode(tintMode);
    }

    /** The view keeps its tint over a new image and redraws it. */
    public void applyTint() {
        view.invalidate();
    }

    /** Keeps the level of a drawable about to be set, as setting it resets the level. */
    public void onSetImageDrawable(Drawable drawable) {
        level = drawable.getLevel();
    }

    /** Gives the drawable back the level it had before it was set. */
    public void applyTintIfNoLevel() {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            drawable.setLevel(level);
        }
    }

    public void onSetImageResource(int resId) {
        view.setImageDrawable(resId != 0 ? AppCompatResources.getDrawable(view.getContext(), resId) : null);
        applyTint();
    }

    /** A ripple background may draw over the image. */
    public boolean hasOverlappingRendering() {
        return !(view.getBackground() instanceof RippleDrawable);
    }
}
