package unnamed;

import android.content.Context;

/**
 * Writes the form's values into its own PDF, flattened when the settings say.
 */
public class ExportFormTask extends FormSaveTask {

    public ExportFormTask(Context context, PdfFormProvider formProvider, FormManager.ExportCallback callback) {
        super(context, formProvider, callback);
    }

    @Override
    public NamedFlag doInBackground(String... strings) {
        boolean result = getFormProvider().save(new AppPreferences(context).isFlattenEnabled());
        return new NamedFlag(result, getFormProvider().getName());
    }
}
