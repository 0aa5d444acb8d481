/*
 * Forwards each PdfDocument2 call unchanged to the wrapped document held in document, so a
 * subclass can override a single method and inherit the rest. The wrapper adds no state of its
 * own; loading, saving, field edits and release all act on the wrapped document. The one call that
 * does more is getExtension, which checks the wrapper itself before asking the wrapped document,
 * so a chain of wrappers is searched from the outside in.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A PdfDocument2 that hands every call to another one; subclasses replace single calls.
 */
public class DelegatingDocument implements PdfDocument2 {
    /**
     * The wrapped document; every forwarded call goes to it, so wrappers can be stacked by passing
     * one wrapper to another.
     */
    public final PdfDocument2 document;

    public DelegatingDocument(PdfDocument2 document) {
        this.document = document;
    }

    @Override
    public void reload() {
        document.reload();
    }

    @Override
    public boolean isModified() {
        return document.isModified();
    }

    @Override
    public void setPassword(String password) {
        document.setPassword(password);
    }

    @Override
    public int getPageCount() {
        return document.getPageCount();
    }

    @Override
    public void addPage(int position, boolean normalizeSize) {
        document.addPage(position, normalizeSize);
    }

    @Override
    public void load(InputStream inputStream) throws IOException {
        document.load(inputStream);
    }

    @Override
    public List<FormField> getFields() {
        return document.getFields();
    }

    @Override
    public Set<Integer> getModifiedPages() {
        return document.getModifiedPages();
    }

    @Override
    public Set<Integer> getFieldPages() {
        return document.getFieldPages();
    }

    @Override
    public double getPageWidth(int index) {
        return document.getPageWidth(index);
    }

    @Override
    public double getPageHeight(int index) {
        return document.getPageHeight(index);
    }

    @Override
    public List<FormField> getPageFields(int index) {
        return document.getPageFields(index);
    }

    @Override
    public FormField addSignatureField(String name, int page, FieldRect rect, boolean required) {
        return document.addSignatureField(name, page, rect, required);
    }

    @Override
    public FormField addMultiRectField(String str, int page, List<FieldRect> rectList, boolean unique) {
        return document.addMultiRectField(str, page, rectList, unique);
    }

    /**
     * Forwards the whole list directly, so an override of addImage in a subclass is not used for
     * images added through this call.
     */
    @Override
    public void addImages(List<ImageItem> items) {
        document.addImages(items);
    }

    @Override
    public <T extends PdfDocument2> T getExtension(Class<T> cls) {
        // Checks this wrapper first so a subclass implementing the requested type is found even
        // when it is not the innermost document; with two wrappers around a base document, the
        // outer one returns itself if it matches, else the inner one is asked, then the base.
        return cls.isInstance(this) ? cls.cast(this) : document.getExtension(cls);
    }

    @Override
    public void addImage(int i, byte[] bytes, double d, double d1, double d2, double d3) {
        document.addImage(i, bytes, d, d1, d2, d3);
    }

    @Override
    public boolean hasField(String str, int i) {
        return document.hasField(str, i);
    }

    @Override
    public void refresh() {
        document.refresh();
    }

    @Override
    public void prepareFields() {
        document.prepareFields();
    }

    @Override
    public void setFieldValue(FormField formField, String str) {
        document.setFieldValue(formField, str);
    }

    @Override
    public FormField addField(String str, int i, FieldRect rect, boolean unique) {
        return document.addField(str, i, rect, unique);
    }

    @Override
    public void setPageVisible(int index, boolean showPages) {
        document.setPageVisible(index, showPages);
    }

    @Override
    public void applySignature(SignatureBuilder parent) {
        document.applySignature(parent);
    }

    @Override
    public void setMetadata(Map<String, String> entry) {
        document.setMetadata(entry);
    }

    @Override
    public void updateField(FormField field, boolean unique) {
        document.updateField(field, unique);
    }

    /**
     * Release goes only to the wrapped document; the wrapper holds nothing of its own to free.
     */
    @Override
    public void release() {
        document.release();
    }

    @Override
    public SignatureBuilder getSignature(String findTextForWidget) {
        return document.getSignature(findTextForWidget);
    }

    /**
     * Writes the wrapped document's content, so changes made through any override must reach the
     * wrapped document to be saved.
     */
    @Override
    public void save(OutputStream output) throws IOException {
        document.save(output);
    }

    @Override
    public FormField addTextField(String formFieldName, int pageIndex, FieldRect rect, boolean required, boolean multiline, boolean password, int maxLength, int alignment, String value) {
        return document.addTextField(formFieldName, pageIndex, rect, required, multiline, password, maxLength, alignment, value);
    }

    @Override
    public String getName() {
        return document.getName();
    }

    @Override
    public String addTextBoxes(List<TextBoxSpec> specs) {
        return document.addTextBoxes(specs);
    }

    @Override
    public Map<String, List<TextLocation>> findTexts(Collection<String> texts, int pageIndex) {
        return document.findTexts(texts, pageIndex);
    }

    @Override
    public ResourceFactory getResourceFactory() {
        return document.getResourceFactory();
    }

    @Override
    public boolean isSupported() {
        return document.isSupported();
    }

    @Override
    public void addWatermark(String text) {
        document.addWatermark(text);
    }

    /**
     * Forwards the map directly, so a subclass that overrides setFieldValue but not this method
     * gets the wrapped document's batch version, which does not pass through the override.
     */
    @Override
    public void setFieldValues(Map<String, String> values) {
        document.setFieldValues(values);
    }
}
