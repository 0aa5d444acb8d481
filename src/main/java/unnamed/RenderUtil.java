/*
 * Renders PDF pages to bitmaps through the session's renderer and saves bitmaps as PNG cache files
 * on background threads. saveScaledCache also computes the size of the bitmap fitted to maxWidth
 * and stores it in the given ItemSelection as start and end index.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class RenderUtil {
    public static final Logger2 log = new Logger2("RenderUtil");

    public static Logger2 getLog() {return log;}

    public static void saveScaledCache(final File file, final int maxWidth, boolean fromPhoto, ItemSelection pdfSize, final Bitmap source) {
        if(source == null) {
            return;
        }
        double scaleRatio;
        // maxWidth / 2 is integer division. A wider non-photo source is shrunk to that half width:
        // maxWidth 1000 and width 2000 give a ratio of 2000 / 500 = 4.0 and a cached image 500
        // pixels wide.
        if(!fromPhoto && source.getWidth() > (maxWidth / 2)) {
            scaleRatio = (double) source.getWidth() / (maxWidth / 2);
            log.debug("Scale Ratio :" + scaleRatio);

            final double ratio = scaleRatio;
            // The write runs on a new thread, so the file may not exist yet when this method
            // returns, and the source bitmap is still read after that.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap renderTemp = Bitmap.createScaledBitmap(source, (int)(source.getWidth() / ratio), (int)(source.getHeight() / ratio), false);
                        if (file != null && renderTemp != null) {
                            FileOutputStream os = new FileOutputStream(file);
                            renderTemp.compress(Bitmap.CompressFormat.PNG, 20, os);
                            os.flush();
                            os.close();
                        }
                    } catch (Exception e){
                        RenderUtil.getLog().error("error compress cache File, " + e.getMessage());
                    }
                }
            }).start();
        } else {
            // Photos and narrow pages are cached unscaled.
            if (file != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                            source.compress(Bitmap.CompressFormat.PNG, 70, os);
                            os.flush();
                            os.close();
                        } catch (Exception e){
                            RenderUtil.getLog().error("error compress cache File, " + e.getMessage());
                        }
                    }
                }).start();
            }
        }
        // Fits the width to maxWidth and keeps the height in proportion, so maxWidth 1000 and a
        // 2000 x 3000 source give a ratio of 0.5 and a size of 1000 x 1500.
        scaleRatio = (double) maxWidth / source.getWidth();
        int width = (int)(source.getWidth() * scaleRatio);
        int height = (int)(source.getHeight() * scaleRatio);
        pdfSize.setStartIndex(width);
        pdfSize.setEndIndex(height);
    }

    public static Bitmap renderPage(SignatureSession session, int pageIndex, int width, boolean mustRecycle) {
        try {
            PageRenderer2 renderer = session.getRenderer();
            long t1 = System.currentTimeMillis();
            Bitmap renderedPage = renderer.renderPage(pageIndex, session.getPage(pageIndex), width, mustRecycle);
            long t2 = System.currentTimeMillis();
            log.debug("render t2-t1: " + (t2 - t1) + "ms");
            return renderedPage;
        } catch (OutOfMemoryError ome) {
            throw ome;
        } catch (Throwable e) {
            log.error("Problem rendering PDF page:" + pageIndex + ", error: " + e.getMessage());
            log.errorWithException("\n", e);
        }
        return null;
    }
}
