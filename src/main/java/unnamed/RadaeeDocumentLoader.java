package unnamed;

import android.content.ContextWrapper;

/**
 * Opens PDF files as ViewSettings, the documents the Radaee renderer draws.
 */
public class RadaeeDocumentLoader extends AbstractRouter {

    public RadaeeDocumentLoader(ContextWrapper context) {
        super(context.getCacheDir(), ViewSettings.class);
    }

    @Override
    public PdfDocument2 create(String path) {
        return new ViewSettings(path);
    }
}
