/*
 * Abstract contract for an action bar: subclasses must supply the title, subtitle, display flags,
 * icon and logo, navigation mode, visibility, height, key-shortcut handling, menu invalidation and
 * a themed context. The methods that do have bodies here are neutral defaults that report false,
 * return null or do nothing until a subclass overrides them. Nested alongside are a
 * menu-visibility listener, a deprecated tab contract, and layout params that add a gravity value
 * to margin params.
 */
package unnamed;

import android.content.Context;
import androidx.appcompat.view.ActionMode;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class ActionBar {

    public abstract void setHomeButtonEnabled(boolean enabled);

    public abstract void setTitle(CharSequence title);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setDisplayShowTitle(boolean showTitle);

    public abstract void hide();

    /**
     * The three query methods with bodies, this one, hasExpandedActionView and isTitleTruncated,
     * all answer false unless overridden.
     */
    public boolean isShowing() {
        return false;
    }

    public boolean hasExpandedActionView() {
        return false;
    }

    public boolean isTitleTruncated() {
        return false;
    }

    public abstract int getHeight();

    /**
     * Returns null by default, so callers get no action mode from a subclass that does not
     * override this.
     */
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * Configuration-change and destroy hooks are empty by default; subclasses override them to
     * react.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroyed() {
    }

    /**
     * By default the menu key is reported as not handled.
     */
    public boolean onMenuKey(KeyEvent event) {
        return false;
    }

    public abstract boolean onKeyShortcut(int keyCode, KeyEvent event);

    public abstract void setCustomView(int resId);

    public abstract void setDisplayShowHome(boolean showHome);

    public abstract void setDisplayHomeAsUp(boolean showHomeAsUp);

    public abstract void setIcon(Drawable icon);

    public abstract void setLogo(int resId);

    public abstract void setLogoDrawable(Drawable logo);

    public abstract void setNavigationMode(int mode);

    public abstract boolean isOverlayMode();

    public abstract void invalidateMenu();

    public abstract void setShowing(boolean showing);

    public abstract Context getThemedContext();




    public interface OnMenuVisibilityListener {
        void onMenuVisibilityChanged(boolean isVisible);
    }

    @Deprecated
    public abstract static class Tab {
        public abstract CharSequence getTabContentDescription();

        public abstract View getTabView();

        public abstract CharSequence getTabText();

        public abstract Drawable getTabIcon();

        public abstract void select();
    }

    /**
     * Gravity depends on which constructor built the params: the XML one reads it from attributes,
     * the size one sets a fixed value, the copy of this class keeps the source's, and the plain
     * ViewGroup copy leaves it at 0.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = 0;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // getInt falls back to 0 when the attribute is absent; recycle must follow the read
            // because the TypedArray cannot be used after it.
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds2.androidTextAttrs);
            this.gravity = array.getInt(ResourceIds2.layoutGravity, 0);
            array.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            // Unlike the other constructors, this one sets a fixed nonzero gravity rather than 0
            // or a copied value.
            this.gravity = 8388627;
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        /**
         * A plain ViewGroup.LayoutParams has no gravity, so the field keeps its initializer of 0.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
