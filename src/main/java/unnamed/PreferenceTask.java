package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one write of a form store in the background and reports its success and path to the
 * callback.
 */
public abstract class PreferenceTask extends AsyncTask<String, Void, NamedFlag> {
    public final Context context;
    public final PreferenceStore preferenceStore;
    public final FormManager.ExportCallback callback;

    public PreferenceTask(Context context, PreferenceStore preferenceStore, FormManager.ExportCallback callback) {
        this.context = context;
        this.preferenceStore = preferenceStore;
        this.callback = callback;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    @Override
    public void onPostExecute(NamedFlag result) {
        if (callback != null) {
            callback.onComplete(result.isEnabled(), result.getName());
        }
    }
}
