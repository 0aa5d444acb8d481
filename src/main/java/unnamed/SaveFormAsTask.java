package unnamed;

import android.content.Context;

public class SaveFormAsTask extends FormSaveTask {

    public SaveFormAsTask(Context context, PdfFormProvider formProvider, FormManager.ExportCallback callback) {
        super(context, formProvider, callback);
    }

    @Override
    public NamedFlag doInBackground(String... strings) {
        // Only the first argument, the path to save to, is read, and it must be present.
        String fullPath = strings[0];
        boolean result = getFormProvider().saveAs(fullPath, false);
        return new NamedFlag(result, fullPath);
    }
}
