/*
 * Keeps one process-wide map from item id to MenuItemInfo, guarded by the class lock, and reads
 * the sliding mode from default preferences.
 */
package unnamed;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The drawer entries by item id, in the order they were inflated.
 */
public final class MenuItemRegistry {

    public static final Map<Integer, MenuItemInfo> items = new LinkedHashMap<>();

    public static synchronized void register(int itemId, MenuItemInfo info) {
        // Registering an id again replaces its info but keeps its first position.
        items.put(itemId, info);
    }

    public static synchronized MenuItemInfo get(int itemId) {
        return items.get(itemId);
    }

    public static synchronized Map<Integer, MenuItemInfo> getAll() {
        // Returns a copy, so callers can iterate while others register.
        return new LinkedHashMap<>(items);
    }

    public static SlidingMode getSlidingMode(Activity activity) {
        return SlidingMode.fromValue(PreferenceManager.getDefaultSharedPreferences(activity).getString("sliding_mode", null));
    }
}
