/*
 * Holds the metadata of one CMIS document, which its setters fill in, and presents it as a
 * VirtualFile and ActivityViewProvider so it can be listed next to other files. The id, name,
 * size, date and selection flag are the stored values the getters hand back. The content, listing,
 * copy, move, delete and view operations return null, false or zero, or do nothing. The path,
 * absolute path and URI all return the document id.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.io.InputStream;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Property;

public class CmisDocument implements VirtualFile, ActivityViewProvider {
    /**
     * CMIS object id, also returned by getPath, getAbsolutePath and getUri.
     */
    public String id;
    public String name;
    public String title;
    public String description;
    /**
     * The date that DATE_COMPARATOR sorts on; getLastModified does not read it.
     */
    public GregorianCalendar date;
    public long size;
    /**
     * CMIS property list as handed to setProperties, kept as the same list reference.
     */
    public List<Property<?>> properties;
    public boolean selected;
    /**
     * Sorts by ascending date: an earlier date gives -1, an equal date gives 0, and anything else
     * gives 1. Both documents need a non-null date because getDate() is called on each without a
     * check.
     */
    public static Comparator<CmisDocument> DATE_COMPARATOR = new Comparator<CmisDocument>() {
        @Override
        public int compare(CmisDocument file1, CmisDocument file2) {
            if(file1.getDate().before(file2.getDate())) {
                return -1;
            } else {
                return file1.getDate().equals(file2.getDate()) ? 0 : 1;
            }
        }
    };

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public GregorianCalendar getDate() {
        return this.date;
    }

    public void setDate(GregorianCalendar date) {
        this.date = date;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProperties(List<Property<?>> properties) {
        this.properties = properties;
    }

    /**
     * Returns the name, not the title, so the label always matches getName().
     */
    public String getLabel() {
        return this.name;
    }

    /**
     * Content access gives back null here, and readBytes and readText do the same.
     */
    @Override
    public InputStream openInputStream() {
        return null;
    }

    @Override
    public byte[] readBytes() {
        return null;
    }

    @Override
    public String readText(String encoding) {
        return null;
    }

    @Override
    public void writeBytes(byte[] data) {
    }

    @Override
    public void writeStream(InputStream stream) {
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    /**
     * Returns the document id, which is also what getPath and getUri return, so lookups by path
     * match on the id.
     */
    @Override
    public String getAbsolutePath() {
        return this.id;
    }

    @Override
    public String getPath() {
        return this.id;
    }

    @Override
    public String getUri() {
        return this.id;
    }

    /**
     * Returns a new empty map on every call, so changes made to it are not kept.
     */
    @Override
    public Map<String, String> getAttributes() {
        return new HashMap();
    }

    /**
     * Always 0, whatever the date field holds; use DATE_COMPARATOR to order documents by their
     * stored date.
     */
    @Override
    public long getLastModified() {
        return 0L;
    }

    @Override
    public boolean mkdirs() {
        return false;
    }

    @Override
    public List<VirtualFile> listFiltered(FileFilters filters) {
        return null;
    }

    @Override
    public boolean canRead() {
        return false;
    }

    /**
     * Stores into selected, the flag isSelected returns.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public List<VirtualFile> getChildren() {
        return null;
    }

    @Override
    public VirtualFile getParent() {
        return null;
    }

    @Override
    public VirtualFile resolveChild(String childName) {
        return null;
    }

    @Override
    public VirtualFile resolveSibling(String siblingName) {
        return null;
    }

    @Override
    public boolean isSameFileAs(VirtualFile other) {
        return false;
    }

    @Override
    public boolean renameTo(VirtualFile other) {
        return false;
    }

    /**
     * Reports the flag last written by setSelected, false by default.
     */
    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void createFile(String fileName) {
    }

    @Override
    public void copyTo(VirtualFile target) {
    }

    @Override
    public void moveTo(VirtualFile target) {
    }

    @Override
    public void copyDirectoryInto(VirtualFile folder) {
    }

    @Override
    public void copyFileInto(VirtualFile folder) {
    }

    @Override
    public void copyTo(VirtualFile target, boolean overwrite) {
    }

    @Override
    public void moveTo(VirtualFile target, boolean overwrite) {
    }

    /**
     * Returns no view, so callers get null in both single-file and preview modes.
     */
    @Override
    public View createView(Activity activity, boolean isSingleFileView, boolean onlyPreview) {
        return null;
    }
}
