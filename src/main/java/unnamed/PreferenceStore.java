package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * A preference source abstraction. Availability is checked against a given Context.
 */
public interface PreferenceStore {

    boolean setEnabled(boolean configFormat);

    String getName();

    Map<String, String> getAll();

    boolean isAvailable(Context context);

    String[] getStringArray(String parent);

    String getString(String uri);

    boolean getBoolean(String key, boolean defaultValue);

    void remove(String inputDir);
}
