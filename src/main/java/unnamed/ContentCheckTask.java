package unnamed;

import android.content.Context;

public class ContentCheckTask extends PreferenceTask {

    public ContentCheckTask(Context context, PreferenceStore preferenceStore, FormManager.ExportCallback callback) {
        super(context, preferenceStore, callback);
    }

    @Override
    public NamedFlag doInBackground(String... strings) {
        // Only the first argument is read, and it must be present. A key that was never stored
        // reads as false.
        String fullPath = strings[0];
        boolean result = getPreferenceStore().getBoolean(fullPath, false);
        return new NamedFlag(result, fullPath);
    }
}
