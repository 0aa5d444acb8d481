package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one write of a PDF form in the background and reports its success and path to the
 * callback.
 */
public abstract class FormSaveTask extends AsyncTask<String, Void, NamedFlag> {
    public final Context context;
    public final PdfFormProvider formProvider;
    public final FormManager.ExportCallback callback;

    public FormSaveTask(Context context, PdfFormProvider formProvider, FormManager.ExportCallback callback) {
        this.context = context;
        this.formProvider = formProvider;
        this.callback = callback;
    }

    public PdfFormProvider getFormProvider() {
        return formProvider;
    }

    @Override
    public void onPostExecute(NamedFlag result) {
        if (callback != null) {
            callback.onComplete(result.isEnabled(), result.getName());
        }
    }
}
