/*
 * Contract for a PDF document that is loaded from a stream, edited and saved to a stream. It
 * covers page queries and inserts, form fields and their values, images, text boxes, watermark,
 * metadata, signatures and text search. load and save are the only members declared to throw
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PdfDocument2 {

    void reload();

    boolean isModified();

    void setPassword(String password);

    int getPageCount();

    void addPage(int position, boolean normalizeSize);

    void load(InputStream inputStream) throws IOException;

    List<FormField> getFields();

    Set<Integer> getModifiedPages();

    Set<Integer> getFieldPages();

    double getPageWidth(int index);

    double getPageHeight(int index);

    List<FormField> getPageFields(int index);

    /**
     * The signature, multi-rect, plain and text field adders each return the new FormField.
     */
    FormField addSignatureField(String name, int page, FieldRect rect, boolean required);


    /**
     * Takes a list of rects for one page instead of a single rect.
     */
    FormField addMultiRectField(String str, int page, List<FieldRect> rectList, boolean unique);

    void addImages(List<ImageItem> items);

    <T extends PdfDocument2> T getExtension(Class<T> cls);

    void addImage(int i, byte[] bytes, double d, double d1, double d2, double d3);

    boolean hasField(String str, int i);

    void refresh();

    /**
     * Readies the fields of a document opened without tag conversion.
     */
    void prepareFields();

    void setFieldValue(FormField formField, String str);

    /**
     * Fills the fields named by the keys; names without a field are skipped.
     */
    void setFieldValues(Map<String, String> values);

    FormField addField(String str, int i, FieldRect rect, boolean unique);

    void setPageVisible(int index, boolean showPages);

    /**
     * applySignature takes a SignatureBuilder, and getSignature returns one for a given string.
     */
    void applySignature(SignatureBuilder parent);

    void setMetadata(Map<String, String> entry);

    void updateField(FormField field, boolean unique);

    void release();
    SignatureBuilder getSignature(String findTextForWidget);
    void save(OutputStream output) throws IOException;
    /**
     * Besides the page and rect, this takes flags for required, multiline and password, a maximum
     * length, an alignment code and an initial value.
     */
    FormField addTextField(String formFieldName, int pageIndex, FieldRect rect, boolean required, boolean multiline, boolean password, int maxLength, int alignment, String value);
    String getName();
    String addTextBoxes(List<TextBoxSpec> specs);
    /**
     * For one page, maps each requested text to a list of text locations.
     */
    Map<String, List<TextLocation>> findTexts(Collection<String> texts, int pageIndex);
    ResourceFactory getResourceFactory();

    boolean isSupported();

    /**
     * Draws the text across the first page, faint and rotated.
     */
    void addWatermark(String text);
}
