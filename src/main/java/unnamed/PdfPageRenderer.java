/*
 * Renders a page of the document opened through the session's view settings into a new ARGB_8888
 * bitmap of the requested width. Any Throwable is logged and yields null.
 */
package unnamed;

import android.graphics.Bitmap;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

public class PdfPageRenderer implements PageRenderer2 {

    public static final Logger2 LOG = new Logger2("RadaeeRenderer");
    public SignatureSession host;


    public PdfPageRenderer(SignatureSession host) {
        this.host = host;
    }


    @Override
    public Bitmap renderPage(int column, ItemSelection item, int width, boolean grayscale) {
        Bitmap bmp = null;
        try {
            // Sets a library-wide annotation transparency before every render, so it also affects
            // other rendering in the process.
            Global.setAnnotTransparency(0);
            Document doc = host.getSignatureProfile().getExtension(ViewSettings.class).open();
            double scale = width / doc.g(column);
            LOG.info("Render scale :" + scale);
            int height = (int) (doc.f(column) * scale);
            Page page = doc.c(column);
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // The y scale is negated and offset by height, which mirrors the vertical axis within
            // the bitmap.
            Matrix mat = new Matrix((float) scale, (float) -scale, 0, height);
            page.n(bmp, mat);
            mat.a();
            page.a();
            return bmp;
        } catch (Throwable e) {
            LOG.error("error create bmp, " + e.getMessage());
            return null;
        }
    }

}
