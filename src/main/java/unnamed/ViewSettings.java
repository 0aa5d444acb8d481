/*
 * Adds to PdfFormDocument a lazily opened PDFBox document wrapped in the Radaee Document. The
 * first call to open loads the file at filePath, and later calls return that same Document;
 * release closes the PDFBox document and clears both fields, so a later open loads the file again.
 * open and release both synchronize on this object.
 */
package unnamed;

import com.radaee.pdf.Document;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The document as the Radaee renderer sees it: the file is opened once for page sizes and page
 * bitmaps, and closed again on release.
 */
public class ViewSettings extends PdfFormDocument {
    public PDDocument pdf;
    public Document document;

    public ViewSettings(String path) {
        super(new FormSettings(), path);
    }

    public synchronized Document open() throws IOException {
        // pdf and document are set together here and cleared together in release.
        if (document == null) {
            pdf = Loader.loadPDF(new File(filePath));
            document = new Document(pdf);
        }
        return document;
    }

    public PageLayout getPageLayout() {
        try {
            return new PageLayout(open());
        } catch (IOException e) {
            // The IOException is rethrown unchecked so that callers of getPageLayout need no
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException e) {
                // A failed close is only logged, so the fields are still cleared and release still
                // finishes.
                logger.error("Error close view document", e);
            }
            pdf = null;
            document = null;
        }
    }

    public static class PageLayout {
        public final Document document;

        public PageLayout(Document document) {
            this.document = document;
        }

        public float getPageHeight(int page) {
            return document.f(page);
        }
    }
}
