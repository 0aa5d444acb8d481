/*
 * Turns image files into PDF pages on Android. drawImages places images two per page onto a
 * document obtained from the given ResourceFactory. createPdfFromImages writes a new file with
 * iText: it decodes each image, re-encodes it as JPEG at compressQuality and adds it to the layout
 * in list order. decodeFile and compressToJpeg are the bitmap helpers for that path.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Image;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 画像からPDF作成
 */
public class ImagePdfConverter {
    public static final Logger2 log = new Logger2("ImageToPdf");
    /**
     * Read once at class load from the "camera.picture.compress" setting, defaulting to 100, and
     * used as the JPEG quality.
     */
    public static final int compressQuality = Config.getInteger("camera.picture.compress", 100);//画像の圧縮レベル(%)


    /**
     * 複数の画像を新しいPDFに追記
     */
    public static boolean drawImages(ResourceFactory resourceFactory, String appendDestination, List<String> imagePaths) throws IOException {
        PdfDocument2 pdfDocument2 = resourceFactory.create(appendDestination);
        int pageNumber = 0;
        boolean newPage = true;
        for (String imagePath : imagePaths) {
            File file = new File(imagePath);
            byte[] imageBytes = FileUtils.readFileToByteArray(file);//画像のバイトデータ取得

            //画像情報からアスペクト値とページ値を取得
            BitmapFactory.Options op = new BitmapFactory.Options();
            // The bitmap is decoded only for its width-to-height ratio; the raw file bytes, not
            // the bitmap, go into the PDF.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, op);
            double widheight_bunsan = (double) bitmap.getWidth() / bitmap.getHeight();
            bitmap.recycle();

            int pageNumber2 = pdfDocument2.getPageCount();
            double y = 0;
            double pageWidth;
            // Images alternate: one opens a new page and the next shares it. For the first, y is
            // the page height minus the page width divided by the ratio; e.g. a page 600 wide and
            // 800 high with ratio 1.5 gives y = 800 - 400 = 400.
            if (newPage) {
                //新規ページ
                pdfDocument2.addPage(pageNumber2 + 1, true);
                double pageHeight = pdfDocument2.getPageHeight(pageNumber2);
                pageWidth = pdfDocument2.getPageWidth(pageNumber2);
                y = pageHeight - (pageWidth / widheight_bunsan);
                pageNumber = pageNumber2;
                newPage = false;
            } else {
                pageWidth = pdfDocument2.getPageWidth(pageNumber);
                pageNumber2 = pageNumber;
                newPage = true;
            }

            double imageWidth = pageWidth - 60;
            // The image spans the page width less 30 on each side, and its height keeps the ratio.
            // With the numbers above it is 540 by 360, drawn at y 430 for the first image on a
            // page and at 10 for the second, because newPage has already flipped.
            pdfDocument2.addImage(pageNumber2, imageBytes, 30, newPage ? 10 : y + 30, imageWidth, imageWidth / widheight_bunsan);
        }
        return true;
    }


    /**
     * imagePathsの画像からPDFを作成
     */
    public static void createPdfFromImages(String filePath, List<String> imagePaths) throws IOException {

        // A null or empty list returns before any output file is opened.
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        PdfWriter writer = new PdfWriter(new FileOutputStream(filePath));
        PdfDocument pdf = new PdfDocument(writer);
        Document document = new Document(pdf);
        for (String path : imagePaths) {

            Bitmap bitmap = decodeFile(path);
            Rectangle rectangle = pdf.getDefaultPageSize();
            ImageData imgData = ImageDataFactory.create(compressToJpeg(bitmap));
            Image image = new Image(imgData);
            // Width is the default page width minus 85, and the height follows the image's own
            // width-to-height ratio.
            image.scaleAbsolute(rectangle.getWidth() - 85, (rectangle.getWidth() - 85) / (imgData.getWidth() / imgData.getHeight()));
            document.add(image);
            bitmap.recycle();
        }
        document.close();
    }

    /**
     * Fileの配列からPDFを作成
     */
    public static void createPdfFromFiles(String filePath, File[] files) throws IOException {
        List<String> list = new ArrayList<>();
        for (File file : files) {
            list.add(file.getPath());
        }
        createPdfFromImages(filePath, list);
    }


    /**
     * bitmap取得
     */
    public static Bitmap decodeFile(String filePath) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream stream = new FileInputStream(new File(filePath));
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            return bitmap;
        } finally {
            // A failed close is ignored, so the decoded bitmap is still returned.
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * jpeg変換/recycle
     */
    public static byte[] compressToJpeg(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                compressQuality,
                stream);
        byte[] byteArray = stream.toByteArray();
        stream.close();
        bitmap.recycle();
        return byteArray;
    }
}
