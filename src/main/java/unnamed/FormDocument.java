/*
 * Declares what the app needs from a PDF form document: reading, adding and filling form fields by
 * 0-based page, drawing images and watermarks, flattening or locking fields, page sizes, adding
 * pages and searching text, signing, and writing the result out. Fields come back as FormField
 * objects, and changes to them go through the document again, as with setChecked and
 * setFormFieldValue. Signing takes a SignatureBuilder from createSignatureParams, filled in and
 * handed to addSignature. getAcroForm exposes the underlying iText form.
 */
package unnamed;

import com.itextpdf.forms.PdfAcroForm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The form and page operations of a PDF document; pages are 0-based.
 */
public interface FormDocument {

    PdfAcroForm getAcroForm();

    List<FormField> getSignatureFields();

    SignatureBuilder createSignatureParams(String signatureFieldName);

    FormField addTextBox(String name, int pageId, FieldRect rect, boolean required, boolean multiline, boolean password, int size, int align, String value);

    String addTextBoxes(List<TextBoxSpec> specs);

    boolean hasField(String name, int pageId);

    void addImages(List<ImageItem> images);

    void addImage(int page, byte[] img, double x, double y, double width, double height);

    String getChecksum();

    void release();

    void save();

    FormField addRadioGroup(String name, int page, List<FieldRect> values, boolean required);

    void setChecked(FormField field, boolean flag);

    FormField addCheckBox(String name, int page, FieldRect rect, boolean checked, boolean required);

    FormField addSignatureField(String name, int page, FieldRect rect, boolean required);

    void setFormFieldValue(FormField field, String value);

    List<FormField> getAllFieldsOfPage(int pageId);

    Set<Integer> flattenFields();

    Set<Integer> makeFieldsReadOnly();

    void setPdfInfo(Map<String, String> info);

    void normalizeStructure();

    void toStream(OutputStream out) throws IOException;

    int getPageCount();

    double getPageWidth(int pageId);

    double getPageHeight(int pageId);

    void addPage(int position, boolean normalizeSize);

    Map<String, List<TextLocation>> searchText(Collection<String> strings, int maxPageToSearch);

    FormSettings getSettings();

    void addWatermark(String watermarkText);

    void writeFromStream(InputStream in) throws IOException;

    void onFileChanged(String filePath);

    boolean isSupported();

    boolean isSigned();

    void addSignature(SignatureBuilder builder);

    CheckboxStates getCheckboxStates(String fieldName);

    /**
     * The appearance state names of a check box, as getCheckboxStates returns them. They default
     * to "Yes" for checked and "Off" for unchecked, and the setters only replace these strings.
     */
    class CheckboxStates {
        public String onState = "Yes";
        public String offState = "Off";

        public String getOnState() {
            return onState;
        }

        public void setOnState(String onState) {
            this.onState = onState;
        }

        public String getOffState() {
            return offState;
        }

        public void setOffState(String offState) {
            this.offState = offState;
        }

        @Override
        public String toString() {
            // With the defaults this gives "on=Yes, off=Off".
            return "on=" + onState + ", off=" + offState;
        }
    }
}
