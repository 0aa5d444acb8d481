/*
 * Combines the given PDF files into one at outputPath with PDFBox's PDFMergerUtility, and reports
 * success by checking that the output file exists afterwards.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

/**
 * Merges PDFs, in list order, into one file.
 */
public final class PdfMerger {

    public static boolean merge(String outputPath, List<String> paths, Context context) throws IOException {
        PDFMergerUtility merger = new PDFMergerUtility();
        for (String path : paths) {
            // Null entries are skipped, so a list like [a, null, b] merges just a and b.
            if (path != null) {
                merger.addSource(new File(path));
            }
        }
        merger.setDestinationFileName(outputPath);
        merger.mergeDocuments(IOUtils.createMemoryOnlyStreamCache());
        return new File(outputPath).isFile();
    }
}
