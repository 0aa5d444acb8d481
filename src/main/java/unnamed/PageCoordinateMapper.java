/*
 * Maps points between two coordinate spaces for a signature session's pages. It uses a per-page
 * matrix built from the page height in the view settings and the page's end index. toPointF and
 * toRectF both build that matrix and pass it to two Global calls.
 */
package unnamed;

import android.graphics.PointF;

import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;

public class PageCoordinateMapper implements CoordinateMapper {

    public final SignatureSession document;

    public PageCoordinateMapper(SignatureSession doc) {
        this.document = doc;
    }

    @Override
    public PointF toPointF(int pageIndex, double p, double p1) {
        Matrix pageMatrix = buildPageMatrix(pageIndex);
        float[] result = new float[2];
        Global.b(pageMatrix, new float[]{(float) p, (float) p1}, result);
        return new PointF(result[0], result[1]);
    }

    @Override
    public FieldRect toRectF(int pageIndex, float x, float y) {
        Matrix pageMatrix = buildPageMatrix(pageIndex);
        float[] out = new float[2];
        float[] in = {x, y};
        Global.c(pageMatrix, in, out);
        // The point comes back as a zero-size rect whose two corners are equal.
        return new FieldRect(out[0], out[1], out[0], out[1]);
    }

    // Page matrix with the y axis flipped.
    public final Matrix buildPageMatrix(int page) {
        ViewSettings settings = document.getSignatureProfile().getExtension(ViewSettings.class);
        ItemSelection pageInfo = document.getPage(page);
        float zoom = settings.getPageLayout().getPageHeight(page);
        // scale is the page's end index divided by the layout page height; e.g. 1000 over 500
        // gives 2.
        float scale = pageInfo.getEndIndex() / zoom;

        // With scale 2 and height 500, the arguments are (2, -2, 0, 1000): the y scale is negated
        // and the offset is the scaled height.
        return new Matrix(scale, -scale, 0, zoom * scale);
    }
}
