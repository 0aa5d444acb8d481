/*
 * Prompts for a name and builds a PDF path in the target directory from that name plus the
 * source's base name. The path goes to the form manager's save, which runs only when the name is
 * not blank and no file exists at that path.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class PdfOpener {
    // Asks for a file name and saves the form as a PDF into the given directory
    public static void openPdf(final Context context, final String sourceName, final String directory, final FormManager.ExportCallback exportCallback) {
        final InputDialogHelper inputDialogHelper = new InputDialogHelper();
        inputDialogHelper.showInputDialog(context, new InputDialogHelper.InputListener() {
            @Override
            public void onTextEntered(String enteredName) {
                // Blank input keeps the dialog open with an error instead of closing it.
                if (StringUtils.isBlank(enteredName)) {
                    inputDialogHelper.showError(StringResources.emptyNameError);
                    return;
                }
                String suffix = org.apache.commons.io.FilenameUtils.getBaseName(sourceName);
                if (suffix == null) {
                    suffix = "Unknown";
                } else {
                    suffix = "-" + suffix;
                }
                // Example: the entered name "report" with the source "/x/form.xml" gives
                // "report-form.pdf".
                String fileName = enteredName + suffix + ".pdf";
                String filePath = directory + File.separator + fileName;
                // An existing file keeps the dialog open with an error, and the dialog is closed
                // only just before saving.
                if (new File(filePath).exists()) {
                    inputDialogHelper.showError(StringResources.fileExistsError);
                } else {
                    inputDialogHelper.close();
                    FormManager.getInstance().saveForm(context, filePath, exportCallback);
                }
            }
        });
    }
}
