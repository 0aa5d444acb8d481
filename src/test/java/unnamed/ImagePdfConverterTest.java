/*
 * Tests, under Robolectric with native graphics so that Bitmap really encodes PNG files, that
 * ImagePdfConverter builds a PDF from pictures and appends pictures to a loaded document. Each
 * result is reloaded with PDFBox and judged only by its page count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pictures become a PDF with one page each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePdfConverterTest {

    /**
     * A fresh folder per test. File names passed to picture() must differ within one test, since
     * newFile fails on a name that already exists.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument. The file holds a solid
            // blue picture of exactly width by height pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Two pictures give a two-page PDF; no pictures write no file.
     */
    @Test
    public void twoImagesMakeTwoPages() throws Exception {
        File pdf = new File(tmp.getRoot(), "images.pdf");
        // One landscape picture (400x300) and one portrait picture (300x400), each expected to
        // take a page of its own.
        ImagePdfConverter.createPdfFromFiles(pdf.getPath(), new File[]{picture("a.png", 400, 300), picture("b.png", 300, 400)});
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
        }
        File none = new File(tmp.getRoot(), "none.pdf");
        // An empty list must leave no file behind, not even an empty PDF.
        ImagePdfConverter.createPdfFromImages(none.getPath(), new ArrayList<String>());
        assertFalse(none.exists());
    }

    /**
     * Appended pictures go two to a new page after the document's pages.
     */
    @Test
    public void threeImagesAppendTwoPages() throws Exception {
        File pdf = FormPdf.signable(new File(tmp.getRoot(), "doc.pdf"));
        List<String> images = List.of(picture("a.png", 400, 300).getPath(), picture("b.png", 400, 300).getPath(),
                picture("c.png", 400, 300).getPath());
        PdfDocument2 document = new ItextDocumentLoader(tmp.newFolder("cache")).create(pdf.getPath());
        // drawImages gets its document through the factory, so this factory hands back the
        // document loaded above for any path and ignores the type. The test can then save that
        // same instance itself.
        ImagePdfConverter.drawImages(new ResourceFactory() {
            @Override
            public ResourceFactory withType(Class<? extends PdfDocument2> type) {
                return this;
            }

            @Override
            public PdfDocument2 create(String path) {
                return document;
            }
        }, pdf.getPath(), images);
        File out = new File(tmp.getRoot(), "out.pdf");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            document.save(stream);
        }
        try (PDDocument doc = Loader.loadPDF(out)) {
            // Three pictures at two a page add two pages, so the count of 3 holds only when the
            // PDF from FormPdf.signable has one page of its own.
            assertEquals(3, doc.getNumberOfPages());
        }
    }
}
