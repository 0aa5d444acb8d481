/*
 * Holds the settings for launching an activity in one integer-keyed map: 1 priority, 2 activity
 * class, 3 tag read back as the name, 4 data, 5 persist flag, 6 a string-keyed map, 7 category, 8
 * intent flags, 9 message. Typed getters read a slot and return a default when it is absent or
 * holds another type. startActivity passes the whole entry to the new activity under
 * ACTIVITY_ENTRY_KEY, the same key saveState uses in a Bundle.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class ActivityEntry<T> implements Serializable {

    public static final Logger2 LOG = new Logger2("ActivityEntry");

    public abstract Class<? extends T> defaultActivityClass();

    public abstract BaseFragment createRouter();

    /**
     * Everything stored here is serialized along with the entry, so every value put in must be
     * serializable.
     */
    public final Map<Integer, Object> extras = new HashMap<Integer, Object>();

    public abstract String defaultName();

    @SuppressLint("UseSparseArrays")
    public ActivityEntry() {

        // defaultActivityClass runs during construction, before subclass fields are assigned, so
        // overrides must not read them.
        extras.put(2, defaultActivityClass());
    }

    public void setActivityClass(Class<? extends T> clazz) {

        put(2, clazz);
    }

    public Object getExtra(int dataIndex) {

        return extras.get(dataIndex);
    }

    @SuppressWarnings("unchecked")
    public <V> V getExtraOr(int dataIndex, V defaultValue) {

        try {

            Object result = getExtra(dataIndex);

            return (result == null) ? defaultValue : (V) result;

        } catch (Exception ex) {
        }

        return defaultValue;
    }

    public void setTag(String tag) {

        put(3, tag);
    }

    public void setCategory(String category) {

        put(7, category);
    }

    public Class<? extends T> getActivityClass() {

        return (Class<? extends T>) getExtra(2);
    }

    public boolean getBoolean(int dataIndex, boolean defaultBoolean) {

        try {

            // An absent slot gives null, and unboxing it throws; the exception is caught, so
            // isPersist returns true when never set.
            return (Boolean) (getExtra(dataIndex));

        } catch (Exception e) {
        }

        return defaultBoolean;
    }

    public String getName() {

        // setTag and getName share slot 3, so defaultName is used only until a tag is set.
        return getString(3, defaultName());
    }

    public String getCategory() {

        return getString(7, "");
    }

    public String getData() {

        return getString(4, "");
    }

    public int getInt(int dataIndex, int defaultInt) {

        try {

            return (Integer) (getExtra(dataIndex));

        } catch (Exception e) {
        }

        return defaultInt;
    }

    public int getPriority() {

        return getInt(1, 0);
    }

    public String getMessage() {

        return getString(9, null);
    }

    public String getString(int dataIndex, String defaultString) {

        try {

            Object result = getExtra(dataIndex);

            // A value that is not a String makes the cast throw, which also leads to the default.
            return (result == null) ? defaultString : (String) result;

        } catch (Exception ex) {
        }

        return defaultString;
    }

    public boolean hasRouter() {

        // Builds a router only to test it for null; route then builds a new one.
        return createRouter() != null;
    }

    public BaseFragment route() {

        BaseFragment router = createRouter();

        if (router != null) {

            router.setController(this);
        }

        return router;
    }

    public void setData(String data) {

        put(4, data);
    }

    public void setExtras(Map<String, Object> extras) {

        this.extras.put(6, extras);
    }

    public String getDecodedData() {

        return FilenameUtils.decode(getString(4, ""));
    }

    /**
     * Returns null if setExtras was never called; the stored map is cast to HashMap.
     */
    public HashMap<String, Object> getExtras() {

        return (HashMap<String, Object>) extras.get(6);
    }

    public boolean isPersist() {

        return getBoolean(5, true);
    }

    public void setPersist(boolean persist) {

        put(5, persist);
    }

    public void setPriority(int priority) {

        put(1, priority);
    }

    public void setMessage(String message) {

        put(9, message);
    }

    public void put(int k, Object value) {

        extras.put(k, value);
    }

    public void startActivity(Context context) {

        Intent intent = new Intent(context, getActivityClass());

        // key 8 holds explicit intent flags
        if (extras.containsKey(8)) {

            // The value must be an Integer, since it is unboxed here.
            int flags = (int) extras.get(8);

            intent.setFlags(flags);

            LOG.debug("set flag: " + flags);

        } else {

            // With no explicit flags, NEW_TASK is set, which Android requires when the Context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("ACTIVITY_ENTRY_KEY", this);

        context.startActivity(intent);
    }

    public void saveState(Bundle bundle) {

        bundle.putSerializable("ACTIVITY_ENTRY_KEY", this);
    }
}
