/*
 * A signature container in which every overridden operation throws UnsupportedOperationException,
 * for reads and queries as well as writes. Only construction succeeds. Callers must tell this type
 * apart before calling any member, since no query on it returns a value.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnsupportedDocument extends AbstractSignatureContainer {

    /**
     * The path reaches only the superclass. onFileChanged throws afterwards, so the path is fixed at
     * construction.
     */
    public UnsupportedDocument(String path) {
        super(path);
    }

    @Override
    public void onFileChanged(String path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeFromStream(InputStream stream) {
        // The stream is neither read nor closed, so the caller keeps ownership of it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addPage(int key, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SignatureBuilder createSignatureParams(String signatureName) {
        // No SignatureBuilder is ever produced, so addSignature cannot receive one from this
        // object.
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField addTextBox(String value, int heightPx, FieldRect rect, boolean editable, boolean b, boolean exportOnType, int type, int options, String displayValue) {
        throw new UnsupportedOperationException();
    }

    /**
     * release throws as well, so any cleanup that releases this type gets an exception.
     */
    @Override
    public void release() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChecked(FormField field, boolean commit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addImages(List<ImageItem> attachedImages) {
        // The list is not read, so null or empty lists throw the same way.
        throw new UnsupportedOperationException();
    }

    @Override
    public void save() {
        // Nothing is written: save and toStream both throw, so this object produces no document
        // bytes.
        throw new UnsupportedOperationException();
    }

    @Override
    public void toStream(OutputStream output) {
        // The output stream is left untouched and open.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getName() {
        // Even the name is unavailable, so any code that calls getName on this type for logging or
        // display gets an exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPdfInfo(Map<String, String> properties) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField addCheckBox(String type, int zIndex, FieldRect rect, boolean draggable, boolean visible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addImage(int zIndex, byte[] pageRef, double x, double y, double originalWidth, double displayedHeight) {
        // The image bytes are neither read nor kept.
        throw new UnsupportedOperationException();
    }

    @Override
    public void normalizeStructure() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSigned() {
        // Throws rather than returning false, so a caller cannot treat this container as simply
        // unsigned.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFormFieldValue(FormField field, String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * No page information is available here. flattenFields and makeFieldsReadOnly throw the same way.
     */
    @Override
    public int getPageCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<Integer> flattenFields() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField addRadioGroup(String name, int pageIndex, List<FieldRect> rects, boolean replace) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField addSignatureField(String name, int pageIndex, FieldRect rect, boolean multiline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<Integer> makeFieldsReadOnly() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addSignature(SignatureBuilder sig) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String addTextBoxes(List<TextBoxSpec> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public com.itextpdf.forms.PdfAcroForm getAcroForm() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<FormField> getSignatureFields() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasField(String name, int pageId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getChecksum() {
        // Throws instead of returning null or an empty string, so a missing checksum shows up as
        // an exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<FormField> getAllFieldsOfPage(int pageId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getPageWidth(int pageId) {
        // Page sizes are not available for any pageId, valid or not, and getPageHeight behaves the
        // same.
        throw new UnsupportedOperationException();
    }

    @Override
    public double getPageHeight(int pageId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, List<TextLocation>> searchText(java.util.Collection<String> strings, int maxPageToSearch) {
        // Throws even for an empty collection of strings or a maxPageToSearch of zero.
        throw new UnsupportedOperationException();
    }

    @Override
    public FormSettings getSettings() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addWatermark(String watermarkText) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupported() {
        // Asking whether this container is supported throws instead of answering false, so the
        // type has to be checked first.
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckboxStates getCheckboxStates(String fieldName) {
        // Like the other overrides, it never looks at its argument.
        throw new UnsupportedOperationException();
    }
}
