/*
 * A RadioButton that adds AppCompat-style tinting for its background, its button drawable and its
 * compound drawables, plus emoji support, by giving each concern to its own helper object. The
 * constructor wraps the context, checks the theme, and then creates the three tint helpers,
 * loading each one's XML attributes in turn; the emoji helper is created lazily. Overridden
 * setters call the platform first and then notify the matching helper. The null checks on helpers
 * are needed because the RadioButton super constructor can call these overrides before the final
 * fields are assigned.
 */
package unnamed;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.widget.TintContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class AppCompatRadioButton extends RadioButton {

    /**
     * Null until the constructor body assigns it; methods copy it to a local and check for null
     * before use.
     */
    public final BackgroundTintHelper backgroundTintHelper;

    public final CompoundButtonHelper buttonHelper;

    public final CompoundDrawablesHelper compoundDrawablesHelper;

    /**
     * Not set in an initializer but created on first use, because setAllCaps or setFilters can run
     * during super construction.
     */
    public EmojiTextHelper emojiTextViewHelper;

    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        // Uses androidx.appcompat.R.attr.radioButtonStyle as the default style attribute.
        this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
    }

    public AppCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // super receives the wrapped context, so getContext() below may return the wrapper rather
        // than the caller's context.
        super(TintContextWrapper.wrap(context), attrs, defStyleAttr);
        // Checks the context's theme before any helper reads theme attributes.
        ThemeUtils.checkAppCompatTheme(this, getContext());
        CompoundButtonHelper compoundButtonHelper = new CompoundButtonHelper(this);
        // Each helper is stored in its field before loadFromAttributes runs, so any override
        // triggered while loading already finds it non-null.
        this.buttonHelper = compoundButtonHelper;
        compoundButtonHelper.loadFromAttributes(attrs, defStyleAttr);
        BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper(this);
        this.backgroundTintHelper = backgroundTintHelper;
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        CompoundDrawablesHelper compoundDrawablesHelper = new CompoundDrawablesHelper(this);
        this.compoundDrawablesHelper = compoundDrawablesHelper;
        compoundDrawablesHelper.loadFromAttributes(attrs, defStyleAttr);
        getEmojiTextViewHelper().loadFromAttributes(attrs, defStyleAttr);
    }

    /**
     * Lazy getter, so overrides called during super construction still get a helper instead of
     * null.
     */
    private EmojiTextHelper getEmojiTextViewHelper() {
        if (this.emojiTextViewHelper == null) {
            this.emojiTextViewHelper = new EmojiTextHelper(this);
        }
        return this.emojiTextViewHelper;
    }

    /**
     * Runs when the view's state changes, such as pressed or checked; it reapplies the background
     * and compound drawable tints for the new state.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null)
            backgroundTintHelper.applySupportBackgroundTint();
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        if (compoundDrawablesHelper != null)
            compoundDrawablesHelper.applyCompoundDrawablesTints();
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Starts from the platform value and lets the button helper return the final one; before
        // the helper exists, the platform value is used.
        int superValue = super.getCompoundPaddingLeft();
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        return (compoundButtonHelper != null) ? compoundButtonHelper.getCompoundPaddingLeft(superValue) : superValue;
    }

    public ColorStateList getSupportBackgroundTintList() {
        BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
        // The support tint getters return null while their helper is not yet set.
        return (backgroundTintHelper != null) ? backgroundTintHelper.getSupportBackgroundTintList() : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
        return (backgroundTintHelper != null) ? backgroundTintHelper.getSupportBackgroundTintMode() : null;
    }

    public ColorStateList getSupportButtonTintList() {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        return (compoundButtonHelper != null) ? compoundButtonHelper.getSupportButtonTintList() : null;
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        return (compoundButtonHelper != null) ? compoundButtonHelper.getSupportButtonTintMode() : null;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        // Unlike the other accessors, this one and its siblings read compoundDrawablesHelper
        // without a null check, so they must only be called after construction.
        return this.compoundDrawablesHelper.getCompoundDrawableTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundDrawablesHelper.getCompoundDrawableTintMode();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        // The flag is forwarded to the emoji helper after the platform has applied it.
        getEmojiTextViewHelper().setAllCaps(allCaps);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The platform stores the drawable first; the helper is told afterwards so its tint state
        // follows the new background.
        super.setBackgroundDrawable(background);
        BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null)
            backgroundTintHelper.onSetBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null)
            backgroundTintHelper.onSetBackgroundResource(resId);
    }

    @Override
    public void setButtonDrawable(int resid) {
        // Resolves the resource through AppCompatResources and then goes through the Drawable
        // overload, so the helper notification happens in one place.
        setButtonDrawable(AppCompatResources.getDrawable(getContext(), resid));
    }

    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {
        super.setButtonDrawable(buttonDrawable);
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        if (compoundButtonHelper != null)
            compoundButtonHelper.onSetButtonDrawable();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The absolute and relative setters notify the same helper, so compound drawable tints
        // follow whichever API set the drawables.
        super.setCompoundDrawables(left, top, right, bottom);
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        if (compoundDrawablesHelper != null)
            compoundDrawablesHelper.onSetCompoundDrawables();
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        if (compoundDrawablesHelper != null)
            compoundDrawablesHelper.onSetCompoundDrawables();
    }

    public void setEmojiCompatEnabled(boolean enabled) {
        getEmojiTextViewHelper().setEnabled(enabled);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The emoji helper may wrap or extend the caller's filters before they reach the platform.
        super.setFilters(getEmojiTextViewHelper().getFilters(filters));
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
        // Ignored while the helper is null.
        if (backgroundTintHelper != null)
            backgroundTintHelper.setSupportBackgroundTintList(tint);
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null)
            backgroundTintHelper.setSupportBackgroundTintMode(tintMode);
    }

    public void setSupportButtonTintList(ColorStateList tint) {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        if (compoundButtonHelper != null)
            compoundButtonHelper.setSupportButtonTintList(tint);
    }

    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        if (compoundButtonHelper != null)
            compoundButtonHelper.setSupportButtonTintMode(tintMode);
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        // The tint is stored and then applied at once, so the new tint shows without waiting for a
        // state change.
        this.compoundDrawablesHelper.setCompoundDrawableTintList(tint);
        this.compoundDrawablesHelper.applyCompoundDrawablesTints();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        this.compoundDrawablesHelper.setCompoundDrawableTintMode(tintMode);
        this.compoundDrawablesHelper.applyCompoundDrawablesTints();
    }
}
