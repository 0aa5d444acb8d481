// Stand-in for Radaee PDF's com.radaee.pdf.Page (commercial native renderer): pages are rendered by
// Apache PDFBox (AWT, so on the JVM only) and copied into the android Bitmap; Page.a is a form field's
// widget read through PDFBox.
package com.radaee.pdf;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.rendering.PDFRenderer;

public class Page {
    final Document doc;
    final int index;

    Page(Document doc, int index) {
        this.doc = doc;
        this.index = index;
    }

    /**
     * RenderToBmp: the matrix scale is the zoom; the page is drawn from the bitmap's top left.
     */
    public void n(Bitmap bmp, Matrix mat) {
        try {
            BufferedImage image = new PDFRenderer(doc.doc).renderImage(index, Math.abs(mat.sx));
            int w = Math.min(bmp.getWidth(), image.getWidth());
            int h = Math.min(bmp.getHeight(), image.getHeight());
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Close
     */
    public void a() {
    }

    /**
     * A form field annotation.
     */
    public static class a {
        final PDField field;
        final PDAnnotationWidget widget;

        public a(PDField field, PDAnnotationWidget widget) {
            this.field = field;
            this.widget = widget;
        }

        /**
         * GetCheckStatus: 1 checked, 0 not.
         */
        public int a() {
            return field instanceof PDCheckBox && ((PDCheckBox) field).isChecked() ? 1 : 0;
        }

        /**
         * GetEditText
         */
        public String b() {
            return field.getValueAsString();
        }

        /**
         * GetFieldName
         */
        public String c() {
            return field.getPartialName();
        }

        /**
         * GetFieldType: 1 button, 2 text, 3 choice, 4 signature, 0 other.
         */
        public int d() {
            if (field instanceof PDButton) {
                return 1;
            } else if (field instanceof PDTextField) {
                return 2;
            } else if (field instanceof PDChoice) {
                return 3;
            } else if (field instanceof PDSignatureField) {
                return 4;
            }
            return 0;
        }

        /**
         * GetFieldFullName
         */
        public String h() {
            return field.getFullyQualifiedName();
        }

        /**
         * GetRect: left, top, right, bottom in page points.
         */
        public float[] l() {
            PDRectangle r = widget.getRectangle();
            return new float[]{r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY()};
        }

        /**
         * GetFieldFlag: 1 read-only.
         */
        public int m() {
            return field.isReadOnly() ? 1 : 0;
        }
    }
}
