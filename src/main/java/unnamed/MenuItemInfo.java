/*
 * Holds one drawer entry's look and state in public fields that the parser fills; the getters read
 * them, and only visibility and enablement have setters. textColor holds a color resource id, not
 * a color value.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * How one drawer entry looks and behaves. The title is a string resource, resolved when asked for.
 */
public class MenuItemInfo {

    public int titleRes;
    public Drawable icon;
    public int textColor;
    public float alpha;
    public float activeAlpha;
    public Drawable background;
    public boolean clickable;
    public boolean visible;
    public boolean enabled;

    public String getTitle(Context context) {
        // A titleRes of 0 means no title was set, and it gives an empty string without a resource
        // lookup.
        return titleRes == 0 ? "" : context.getString(titleRes);
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getActiveAlpha() {
        return activeAlpha;
    }

    public Drawable getBackground() {
        return background;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
