package unnamed;

import android.content.Context;

/**
 * Writes the form's values into its own PDF, flattened when the settings say.
 */
public class ExportFormTask extends PreferenceTask {

    public ExportFormTask(Context context, PreferenceStore preferenceStore, FormManager.ExportCallback callback) {
        super(context, preferenceStore, callback);
    }

    @Override
    public NamedFlag doInBackground(String... strings) {
        boolean result = getPreferenceStore().setEnabled(new AppPreferences(context).isFlattenEnabled());
        return new NamedFlag(result, getPreferenceStore().getName());
    }
}
