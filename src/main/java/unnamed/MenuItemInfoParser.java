/*
 * Builds a fresh MenuItemInfo from the MenuItemFragment attributes on a tag, using a fixed default
 * for each attribute that is absent.
 */
package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cyroria.signatus.R;

/**
 * Reads the item attributes set on a menu item's fragment tag.
 */
public final class MenuItemInfoParser {

    public static MenuItemInfo parse(Activity activity, AttributeSet attrs) {
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.MenuItemFragment);
        try {
            MenuItemInfo info = new MenuItemInfo();
            // A missing title is stored as 0, and getTitle then returns an empty string.
            info.titleRes = a.getResourceId(R.styleable.MenuItemFragment_itemTitle, 0);
            info.icon = a.getDrawable(R.styleable.MenuItemFragment_itemIcon);
            // Stores the resource id itself, and defaults to the platform black color id.
            info.textColor = a.getResourceId(R.styleable.MenuItemFragment_itemTextColor, android.R.color.black);
            // Unset alphas default to 0.6 for the normal state and 1 for the active one.
            info.alpha = a.getFloat(R.styleable.MenuItemFragment_itemAlpha, 0.6f);
            info.activeAlpha = a.getFloat(R.styleable.MenuItemFragment_itemActiveAlpha, 1f);
            info.background = a.getDrawable(R.styleable.MenuItemFragment_itemBackground);
            info.clickable = a.getBoolean(R.styleable.MenuItemFragment_itemClickable, true);
            info.visible = a.getBoolean(R.styleable.MenuItemFragment_itemVisible, true);
            info.enabled = a.getBoolean(R.styleable.MenuItemFragment_itemEnabled, true);
            return info;
        } finally {
            // The array is recycled in finally so it is released even when a read throws.
            a.recycle();
        }
    }
}
