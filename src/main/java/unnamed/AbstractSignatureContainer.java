/*
 * Maps the PdfDocument2 calls onto abstract form primitives such as addTextBox, addCheckBox and
 * flattenFields, which concrete subclasses supply. Editing calls set the modified flag first, and
 * only reload clears it. Field lists are read per page on first request and kept in pageFields;
 * helper documents for other types are opened on the same path through the resource factory.
 * clearCache drops both and releases the helpers, and runs on beforeFieldChange, onFileChanged and
 * refresh.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A PDF document on a file path: the PdfDocument2 operations over the FormDocument ones, with the
 * fields of each page cached until the document changes.
 */
public abstract class AbstractSignatureContainer implements PdfDocument2, FormDocument {
    public final String path;
    /**
     * Page index to its fields, filled lazily by getPageFields; callers receive the cached list
     * itself.
     */
    public final Map<Integer, List<FormField>> pageFields = new HashMap<>();
    public boolean modified;
    public String password;
    /**
     * Null means getExtension answers only for types this object implements.
     */
    public ResourceFactory resourceFactory;
    public final Map<Class<?>, PdfDocument2> extensions = new HashMap<>();

    public AbstractSignatureContainer(String path) {
        this.path = path;
    }

    public void clearCache() {
        pageFields.clear();
        // Each helper is released before the map drops it, so its resources are freed before the
        // reference is lost.
        for (PdfDocument2 extension : extensions.values()) {
            extension.release();
        }
        extensions.clear();
    }

    public void beforeFieldChange() {
        modified = true;
        clearCache();
    }

    @Override
    public void onFileChanged(String filePath) {
        clearCache();
    }

    @Override
    public String getName() {
        return new File(path).getName();
    }

    @Override
    public void reload() {
        release();
        // The only place modified goes back to false.
        modified = false;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void load(InputStream inputStream) throws IOException {
        writeFromStream(inputStream);
    }

    @Override
    public List<FormField> getFields() {
        List<FormField> fields = new ArrayList<>();
        // Pages are joined in index order; a document with no pages yields an empty list.
        for (int i = 0; i < getPageCount(); i++) {
            fields.addAll(getPageFields(i));
        }
        return fields;
    }

    @Override
    public Set<Integer> getModifiedPages() {
        // Flags the document and returns the page set that flattenFields reports.
        modified = true;
        return flattenFields();
    }

    @Override
    public Set<Integer> getFieldPages() {
        modified = true;
        return makeFieldsReadOnly();
    }

    @Override
    public List<FormField> getPageFields(int index) {
        List<FormField> fields = pageFields.get(index);
        // A null answer from getAllFieldsOfPage is stored as null and queried again next time.
        if (fields == null) {
            fields = getAllFieldsOfPage(index);
            pageFields.put(index, fields);
        }
        return fields;
    }

    @Override
    public FormField addMultiRectField(String name, int page, List<FieldRect> rectList, boolean required) {
        modified = true;
        return addRadioGroup(name, page, rectList, required);
    }

    /**
     * This document when it is of the type; else the same file opened by the loader registered
     * for the type, kept until the document changes. Null when no loader has the type.
     */
    @Override
    public <T extends PdfDocument2> T getExtension(Class<T> cls) {
        // Order: this object if it is an instance, then the cached helper, then a new one from the
        // factory narrowed to the type; withType returning null leaves nothing cached, and the
        // cast of null returns null. An IOException from opening the file surfaces unchecked.
        if (cls.isInstance(this)) {
            return cls.cast(this);
        }
        PdfDocument2 extension = extensions.get(cls);
        if (extension == null && resourceFactory != null) {
            ResourceFactory factory = resourceFactory.withType(cls);
            if (factory != null) {
                try {
                    extension = factory.create(path);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                extensions.put(cls, extension);
            }
        }
        return cls.cast(extension);
    }

    @Override
    public void prepareFields() {
        normalizeStructure();
    }

    @Override
    public void refresh() {
        // Saving first, then dropping cached fields and helpers, makes the next reads come from
        // the saved file.
        save();
        clearCache();
    }

    @Override
    public void setFieldValue(FormField formField, String value) {
        modified = true;
        setFormFieldValue(formField, value);
    }

    @Override
    public void setFieldValues(Map<String, String> values) {
        // Only fields whose names are keys change, every field sharing a name gets the value, and
        // unknown keys are ignored; the single refresh at the end saves once for all values.
        for (FormField field : getFields()) {
            if (values.containsKey(field.getName())) {
                setFieldValue(field, values.get(field.getName()));
            }
        }
        refresh();
    }

    @Override
    public FormField addField(String name, int page, FieldRect rect, boolean checked) {
        modified = true;
        // The added field is a check box; its last flag is passed as false.
        return addCheckBox(name, page, rect, checked, false);
    }

    @Override
    public void setPageVisible(int index, boolean showPages) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void applySignature(SignatureBuilder builder) {
        modified = true;
        addSignature(builder);
    }

    @Override
    public void setMetadata(Map<String, String> entry) {
        modified = true;
        setPdfInfo(entry);
    }

    @Override
    public void updateField(FormField field, boolean checked) {
        modified = true;
        setChecked(field, checked);
    }

    @Override
    public SignatureBuilder getSignature(String fieldName) {
        return createSignatureParams(fieldName);
    }

    @Override
    public void save(OutputStream output) throws IOException {
        toStream(output);
    }

    @Override
    public FormField addTextField(String name, int page, FieldRect rect, boolean required, boolean multiline, boolean password, int maxLength, int alignment, String value) {
        modified = true;
        return addTextBox(name, page, rect, required, multiline, password, maxLength, alignment, value);
    }

    @Override
    public Map<String, List<TextLocation>> findTexts(Collection<String> texts, int pageIndex) {
        return searchText(texts, pageIndex);
    }

    @Override
    public ResourceFactory getResourceFactory() {
        return resourceFactory;
    }
}
