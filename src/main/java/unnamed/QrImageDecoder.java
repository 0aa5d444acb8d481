/*
 * Decodes an image stream to a bitmap, copies its pixels into a row-major ARGB array and hands
 * that to ZXing's QRCodeReader, returning the decoded Result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * Reads the QR code in an image; null when the image holds none.
 */
public final class QrImageDecoder {

    public static Result decode(InputStream in) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        // A stream that BitmapFactory cannot decode also yields null.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }
}
