package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Placeholder container. Apart from passing the path to the superclass constructor, every
 * operation here throws UnsupportedOperationException, including plain getters such as getName.
 */
public class UnsupportedDocument extends AbstractSignatureContainer {

    /**
     * The path reaches only the superclass. setPath throws afterwards, so the path is fixed at
     * construction.
     */
    public UnsupportedDocument(String path) {
        super(path);
    }

    @Override
    public void setPath(String path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInputStream(InputStream stream) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOption(int key, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SignatureBuilder createBuilder(String signatureName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField createField(String value, int heightPx, FieldRect rect, boolean editable, boolean b, boolean exportOnType, int type, int options, String displayValue) {
        throw new UnsupportedOperationException();
    }

    /**
     * close throws as well, so any cleanup or try-with-resources that closes this type gets an
     * exception.
     */
    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateField(FormField field, boolean commit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addImages(List<ImageItem> attachedImages) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void save() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(OutputStream output) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMetadata(Map<String, String> properties) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField addField(String type, int zIndex, FieldRect rect, boolean draggable, boolean visible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addImage(int zIndex, byte[] pageRef, double x, double y, double originalWidth, double displayedHeight) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Callers probing state get an exception, not false.
     */
    @Override
    public boolean isSigned() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(FormField field, String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * No page information is available here. getPages and getSignedPages throw the same way.
     */
    @Override
    public int getPageCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<Integer> getPages() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField addComboBox(String name, int pageIndex, List<FieldRect> rects, boolean replace) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormField addTextField(String name, int pageIndex, FieldRect rect, boolean multiline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<Integer> getSignedPages() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addSignature(SignatureBuilder sig) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String buildText(List<TextBoxSpec> items) {
        throw new UnsupportedOperationException();
    }
}
