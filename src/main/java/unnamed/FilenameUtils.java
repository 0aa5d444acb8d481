package unnamed;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class FilenameUtils {
    public static final Logger2 LOG = new Logger2("FilenameUtils");

    /**
     * Entry data is encoded so that readers don't see it; with no key to decode it, nothing usable comes back.
     */
    public static String decode(String encoded) {
        return null;
    }

    /**
     * True when a page of the document draws an image, such as a scanned page. Images inside
     * field or signature appearances do not count.
     */
    public static boolean containsImage(PdfDocument2 document) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            document.save(out);
            try (PDDocument pdf = Loader.loadPDF(out.toByteArray())) {
                for (PDPage page : pdf.getPages()) {
                    PDResources resources = page.getResources();
                    if (resources == null) {
                        continue;
                    }
                    for (COSName name : resources.getXObjectNames()) {
                        if (resources.isImageXObject(name)) {
                            return true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOG.errorWithException("Cannot look for images in the document", e);
        }
        return false;
    }
}
