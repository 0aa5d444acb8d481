/*
 * Derives input constraints for one AcroForm field of an iText PDF: font size, maximum length,
 * whether input is numeric, and how many text rows fit. All values are computed once in the
 * constructor, and the getters only return them. Only text fields get a maximum length, numeric
 * flag and row count; other field types keep no limit, false and one row.
 */
package unnamed;

import com.itextpdf.forms.PdfAcroForm;
import com.itextpdf.forms.fields.PdfFormField;
import com.itextpdf.forms.fields.PdfTextFormField;
import com.itextpdf.io.font.FontMetrics;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.pdf.PdfArray;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.annot.PdfWidgetAnnotation;

public class PdfTextFieldConstraints implements ValueConstraints {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("ItextValueConstraints");
    public boolean numeric = false;
    public Integer maxLength;
    public Integer rows = 1;
    public Float fontSize;

    public PdfTextFieldConstraints(PdfAcroForm acroForm, String fieldName) {
        PdfFormField field = acroForm.getField(fieldName);
        fontSize = field.getFontSize();
        // A font size of 0 becomes 12, which keeps the line height used by countRows nonzero.
        if (fontSize == 0.0f) {
            fontSize = 12.0f;
        }
        if (field instanceof PdfTextFormField) {
            PdfTextFormField textFormField = (PdfTextFormField) field;
            maxLength = textFormField.getMaxLen();
            // A MaxLen of 0 is stored as null, so getMaxLength reports no limit.
            if (maxLength == 0) {
                maxLength = null;
            }
            // Walks the additional-actions dictionary down to the keystroke action script; if any
            // level is missing, numeric stays false.
            PdfDictionary aa = field.getPdfObject().getAsDictionary(PdfName.AA);
            if (aa != null) {
                PdfDictionary ka = aa.getAsDictionary(PdfName.K);
                if (ka != null) {
                    PdfString js = ka.getAsString(PdfName.JS);
                    if (js != null) {
                        String keystroke = js.toUnicodeString();                        
                        // Если keystroke == "AFNumber_Keystroke(0, 0, 0, 0, \"\", true);",
                        // значит поле числовое
                        LOG.info("JS: {}", keystroke);
                        // Only this exact script text sets numeric; different arguments or extra
                        // whitespace do not match.
                        if ("AFNumber_Keystroke(0, 0, 0, 0, \"\", true);".equals(keystroke)) {
                            numeric = true;
                        }
                    }
                }
            }
            // Must run after fontSize is settled, because countRows uses it for the line height.
            rows = countRows(textFormField);
        }
    }

    /**
     * Estimates visible lines as box height divided by line height. Line height is the font's
     * typographic ascender minus descender, converted from 1000-unit glyph space and scaled by the
     * font size. Single-line fields and any exception give 1.
     */
    public final int countRows(PdfTextFormField textField) {
        // Расчитываем количество строк для ввода в поле ввода.
        int rows = 1;
        try {
            if (textField.isMultiline()) {
                PdfFont font = textField.getFont();
                if (font == null) {
                    // В PDF нет ссылки на шрифт, используем шрифт из assets
                    font = PdfFontFactory.createFont("assets/DejaVuSans2.ttf", "Identity-H", PdfFontFactory.EmbeddingStrategy.FORCE_EMBEDDED);
                }
                // Uses the first widget's rectangle; entries 1 and 3 are the lower and upper y, so
                // height is their difference.
                PdfArray bbox = ((PdfWidgetAnnotation) textField.getWidgets().get(0)).getRectangle();
                float y = (float) bbox.getAsNumber(1).getValue();
                float height = (float) bbox.getAsNumber(3).getValue() - y;

                FontMetrics fontMetrics = font.getFontProgram().getFontMetrics();
                float ascender = fontMetrics.getTypoAscender() / 1000.0f;
                float descender = fontMetrics.getTypoDescender() / 1000.0f;

                float textHeight = ascender - descender;
                float lineHeight = textHeight * this.fontSize;
                // Adding 0.5 before rounding lifts any fractional ratio to the next integer and
                // adds one to an exact ratio. Height 50 with line height 14 gives 3.57 + 0.5, so 4
                // rows, and a ratio of 3.0 also gives 4.
                int inputRows = Math.round((height / lineHeight) + 0.5f);

                // A zero or negative estimate keeps the default of 1.
                if (inputRows >= 1) {
                    rows = inputRows;
                }
            }
        } catch (Exception e) {
            LOG.error("Error get rows count", e);
        }
        return rows;
    }

    @Override
    public Integer getMaxLength() {
        return maxLength;
    }

    @Override
    public Integer getRows() {
        return rows;
    }

    @Override
    public boolean isNumeric() {
        return numeric;
    }

}
