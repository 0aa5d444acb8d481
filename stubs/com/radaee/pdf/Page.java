// Stand-in for Radaee PDF's com.radaee.pdf.Page (commercial native renderer): pages are rendered by
// Apache PDFBox (AWT, so on the JVM only) and copied into the android Bitmap; Page.a is a form field's
// widget read through PDFBox, with the annotation properties of the line dialog in its dictionary.
package com.radaee.pdf;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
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

        /**
         * Line-end styles by their code.
         */
        static final List<String> LINE_ENDS = Arrays.asList("None", "OpenArrow", "ClosedArrow", "Square",
                "Circle", "Butt", "Diamond", "ROpenArrow", "RClosedArrow", "Slash");

        /**
         * GetFillColor: ARGB from /IC and /CA, 0 for no fill.
         */
        public int e() {
            return argb(COSName.IC);
        }

        /**
         * GetLineStyle: start style in the low 16 bits, end style in the high 16 bits.
         */
        public int g() {
            COSArray le = widget.getCOSObject().getCOSArray(COSName.LE);
            if (le == null || le.size() < 2) {
                return 0;
            }
            return Math.max(0, LINE_ENDS.indexOf(le.getName(0))) | Math.max(0, LINE_ENDS.indexOf(le.getName(1))) << 16;
        }

        /**
         * GetStrokeColor: ARGB from /C and /CA.
         */
        public int n() {
            return argb(COSName.C);
        }

        /**
         * GetStrokeWidth: the border width, 1 when none is set.
         */
        public float o() {
            PDBorderStyleDictionary bs = widget.getBorderStyle();
            return bs == null ? 1 : bs.getWidth();
        }

        /**
         * IsLocked
         */
        public boolean q() {
            return widget.isLocked();
        }

        /**
         * SetFillColor: 0 removes the fill.
         */
        public void r(int color) {
            if (color == 0) {
                widget.getCOSObject().removeItem(COSName.IC);
            } else {
                setRgb(COSName.IC, color);
            }
        }

        /**
         * SetLineStyle: start style in the low 16 bits, end style in the high 16 bits.
         */
        public void t(int style) {
            widget.getCOSObject().setItem(COSName.LE,
                    COSArray.ofCOSNames(Arrays.asList(LINE_ENDS.get(style & 0xFFFF), LINE_ENDS.get(style >> 16))));
        }

        /**
         * SetLocked
         */
        public void u(boolean locked) {
            widget.setLocked(locked);
        }

        /**
         * SetStrokeColor: RGB into /C, alpha into /CA.
         */
        public void x(int color) {
            setRgb(COSName.C, color);
            widget.getCOSObject().setFloat(COSName.CA, (color >>> 24) / 255f);
        }

        /**
         * SetStrokeDash: null for a solid line.
         */
        public void y(float[] dash) {
            COSArray d = null;
            if (dash != null) {
                d = new COSArray();
                d.setFloatArray(dash);
            }
            borderStyle().setDashStyle(d);
            borderStyle().setStyle(dash == null ? PDBorderStyleDictionary.STYLE_SOLID : PDBorderStyleDictionary.STYLE_DASHED);
        }

        /**
         * SetStrokeWidth
         */
        public void z(float width) {
            borderStyle().setWidth(width);
        }

        PDBorderStyleDictionary borderStyle() {
            if (widget.getBorderStyle() == null) {
                widget.setBorderStyle(new PDBorderStyleDictionary());
            }
            return widget.getBorderStyle();
        }

        int argb(COSName key) {
            COSDictionary dict = widget.getCOSObject();
            COSArray rgb = dict.getCOSArray(key);
            if (rgb == null || rgb.size() < 3) {
                return 0;
            }
            float[] c = rgb.toFloatArray();
            return Math.round(dict.getFloat(COSName.CA, 1) * 255) << 24 | Math.round(c[0] * 255) << 16
                    | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
        }

        void setRgb(COSName key, int color) {
            COSArray rgb = new COSArray();
            rgb.setFloatArray(new float[]{(color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f});
            widget.getCOSObject().setItem(key, rgb);
        }
    }
}
