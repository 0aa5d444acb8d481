package unnamed;

import android.content.Context;
import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.widget.TintContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <code>ImageView</code> that delegates background and image tinting to helper objects.
 */
public class TintedImageView extends ImageView {

    /**
     * Both helpers are still null while the ImageView constructor runs, and that constructor can
     * call the overrides below. This is why those overrides check for null.
     */
    public final BackgroundTintHelper backgroundTintHelper;
    public final ImageTintHelper imageTintHelper;

    public TintedImageView(Context context) {
        this(context, null);
    }

    public TintedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super, so getContext() returns the wrapped context for the
        // initializer and the helpers.
        super(TintContextWrapper.wrap(context), attrs, defStyleAttr);
        ThemeUtils.checkAppCompatTheme(this, getContext());

        // Each helper reads its attributes right after it is created, so its tint is known before
        // the first state change.
        backgroundTintHelper = new BackgroundTintHelper(this);
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        imageTintHelper = new ImageTintHelper(this);
        imageTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (backgroundTintHelper != null) {
            backgroundTintHelper.applySupportBackgroundTint();
        }
        if (imageTintHelper != null) {
            imageTintHelper.applyTint();
        }
    }

    /**
     * Returns the tint applied to the background drawable, if specified.
     * @return the tint applied to the background drawable
     */
    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTintHelper != null ? backgroundTintHelper.getSupportBackgroundTintList() : null;
    }

    /**
     * Defines tint to be used for the background drawable.
     * @param tint the tint to apply
     */
    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintList(tint);
        }
    }

    /**
     * Returns the blending mode used to apply the tint to the background drawable, if specified.
     * @return the blending mode used to apply the tint to the background drawable
     */
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintHelper != null ? backgroundTintHelper.getSupportBackgroundTintMode() : null;
    }

    /**
     * Specifies the blending mode used to apply the tint specified by {@link #setSupportBackgroundTintList(ColorStateList)} to the
     * background drawable.
     * @param tintMode the blending mode used to apply the tint
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintMode(tintMode);
        }
    }

    /**
     * Returns the tint applied to the image drawable, if specified.
     * @return the tint applied to the image drawable
     */
    public ColorStateList getSupportImageTintList() {
        return imageTintHelper != null ? imageTintHelper.getTintList() : null;
    }

    /**
     * Applies a tint to the image drawable.
     *
     * @param tint the tint to apply
     * @see #getSupportImageTintList()
     */
    public void setSupportImageTintList(ColorStateList tint) {
        if (imageTintHelper != null) {
            imageTintHelper.setTintList(tint);
        }
    }

    /**
     * Returns the blending mode used to apply the tint to the image drawable,
     * if specified.
     *
     * @return the blending mode used to apply the tint to the image drawable
     * @see #setSupportImageTintMode(PorterDuff.Mode)
     */
    public PorterDuff.Mode getSupportImageTintMode() {
        return imageTintHelper != null ? imageTintHelper.getTintMode() : null;
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportImageTintList(ColorStateList)} to the image drawable.
     *
     * @param tintMode the blending mode used to apply the tint
     * @see #getSupportImageTintMode()
     */
    public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
        if (imageTintHelper != null) {
            imageTintHelper.setTintMode(tintMode);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return imageTintHelper.hasOverlappingRendering() && super.hasOverlappingRendering();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // The helper is told after super has installed the background, so it works on the drawable
        // that is now in place.
        if (backgroundTintHelper != null) {
            backgroundTintHelper.onSetBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundTintHelper != null) {
            backgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // setImageBitmap and setImageURI only reapply the tint; the helper is not given the new
        // drawable.
        super.setImageBitmap(bm);
        if (imageTintHelper != null) {
            imageTintHelper.applyTint();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The helper sees the drawable before super installs it, and only while no image level has
        // been set. A null drawable is skipped.
        if (imageTintHelper != null && drawable != null && !imageLevelSet) {
            imageTintHelper.onSetImageDrawable(drawable);
        }
        super.setImageDrawable(drawable);
        if (imageTintHelper != null) {
            imageTintHelper.applyTint();
            // applyTintIfNoLevel is called only while no image level has been set.
            if (!imageLevelSet) {
                imageTintHelper.applyTintIfNoLevel();
            }
        }
    }

    // Set once an image level has been applied; from then on setImageDrawable
    // no longer hands the drawable to the helper or calls applyTintIfNoLevel.
    public boolean imageLevelSet = false;

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
        imageLevelSet = true;
    }

    @Override
    public void setImageResource(int resId) {
        // Only the helper handles the resource; super is not called here.
        if (imageTintHelper != null) {
            imageTintHelper.onSetImageResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (imageTintHelper != null) {
            imageTintHelper.applyTint();
        }
    }
}
