/*
 * Presents a JSON text as a read-only node in a virtual file tree. The constructor normalizes the
 * text and tries to parse it as an object, and parses it as an array only when that fails. An
 * array node acts as a directory: each object element becomes a new child item whose parent is
 * this node and whose index is the element's position. An object node exposes its string fields as
 * name, id, URL, dates and state. Deleting a child asks its parent to drop the element with the
 * same "id" from its array and to rewrite its json text. Write, copy, move and raw read operations
 * throw a RuntimeException.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the virtual item (virtual want to say that doesn't has
 * a real file attached to It)
 */
public class JsonFileItem implements VirtualFile, ActivityViewProvider {

    /**
     * Shared by all instances to log parse failures and removal errors.
     */
    public static final Logger2 LOG = new Logger2("FileItemJsonImpl");

    public boolean selected;

    /**
     * Set by listFiltered on each child; delete casts it to JsonFileItem, so any item with an
     * index other than -1 needs a JsonFileItem parent.
     */
    public VirtualFile parent;

    /**
     * Holds the normalized text once the constructor has run, is replaced by the array's
     * serialized form after a removal, and is what toString returns.
     */
    public String json;

    /**
     * Position in the parent's array, or -1 for a root item; delete does nothing while it is -1.
     */
    public int index;

    /**
     * When set, it takes precedence over the "url" field in getAbsolutePath.
     */
    public String url;

    /**
     * At most one of jsonObject and jsonArray is non-null; both stay null when the text parses as
     * neither.
     */
    public JSONObject jsonObject;

    public JSONArray jsonArray;


    public JsonFileItem(String json) {
        // An index of -1 marks an item that has no position in a parent array.
        this(json, -1);
    }

    public JsonFileItem(String json, int idx) {
        this.json = json;
        this.index = idx;
        // Order matters: createJsonObject normalizes json before createJsonArray reads it, so text
        // such as "[{...}]" fails as an object and is then parsed as an array from the normalized
        // form.
        this.jsonObject = createJsonObject();
        if (jsonObject == null) {
            this.jsonArray = createJsonArray();
        }
    }

    @Override
    public void writeBytes(byte[] in) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public VirtualFile resolveChild(String name) {
        // Children are rebuilt on each call, so a match is a fresh instance. The match is on
        // getUri, which is the "id" field, and name must be non-null.
        List<VirtualFile> children = listFiltered(null);
        for (VirtualFile child : children) {
            if (name.equals(child.getUri()))
                return child;
        }
        return null;
    }

    @Override
    public String getAbsolutePath() {
        // Returns the explicit url if one was set, otherwise the "url" field, or null if neither
        // exists.
        if (this.url != null) {
            return this.url;
        } else {
            return getField("url", null);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

    }

    @Override
    public void copyTo(VirtualFile current) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public boolean renameTo(VirtualFile registEntryFile) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public boolean isSameFileAs(VirtualFile entry) {
        // getPath returns the same constant for every JsonFileItem, so this is true against any
        // other JsonFileItem.
        return this.getPath().equals(entry.getPath());
    }

    @Override
    public void createFile(String uri) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void writeStream(InputStream is) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public VirtualFile resolveSibling(String name) {
        // Searches this node's own children, not its parent's. Children with no "filename" get a
        // timestamp-based name, so they will rarely match.
        List<VirtualFile> children = listFiltered(null);
        for (VirtualFile child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void moveTo(VirtualFile registEntryFile) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public List<VirtualFile> listFiltered(FileFilters filters) {
        List<VirtualFile> children = new ArrayList<VirtualFile>();
        // Object nodes have no children, so the list stays empty for them.
        if (this.jsonArray != null) {
            for (int i = 0; i < this.jsonArray.length(); i++) {
                try {
                    // An element that is not an object throws and is logged and skipped, but i
                    // still counts it, so later children keep their true array position.
                    JSONObject jsonChild = this.jsonArray.getJSONObject(i);
                    JsonFileItem file = new JsonFileItem(jsonChild.toString(), i);
                    file.setParent(this);
                    if (matchesFilter(filters, file)) {
                        children.add(file);
                    }
                } catch (JSONException e) {
                    LOG.warn("Error retrieve children :" + e.getMessage());
                }
            }
        }
        return children;
    }

    @Override
    public View createView(Activity context, boolean isBrief, boolean isChecked) {
        InfoRowView view = new InfoRowView(context);
        view.setContent(FileIcons.getIconResource(isBrief, getName(), isDirectory()),
                describe(isBrief), "", "", isChecked);
        return view;
    }

    public final boolean matchesFilter(FileFilters filters, VirtualFile child) {
        // A null filter accepts every child; getChildren and resolveChild both rely on this.
        if (filters == null) return true;
        return filters.accept(child);
    }

    /**
     * JSONArray.remove is only available from API level 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean removeFromArray(JSONObject jsonToRemove) {
        try {
            if (jsonToRemove != null && this.jsonArray != null) {
                // getString throws if "id" is missing; the catch below then makes the method
                // return false.
                String id = jsonToRemove.getString("id");
                if (StringUtils.isEmpty(id)) {
                    return false;
                }
                // Only the first element with an equal id is removed. An element that lacks "id"
                // or is not an object throws, which ends the search with false.
                for (int i = 0; i < this.jsonArray.length(); i++) {
                    JSONObject jsonElement = this.jsonArray.getJSONObject(i);
                    String idElement = jsonElement.getString("id");
                    if (idElement.equals(id)) {
                        this.jsonArray.remove(i);
                        // Keeps the json text in step with the array, so toString reflects the
                        // removal.
                        this.json = this.jsonArray.toString();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LOG.errorWithException("Error remove from json array :" + this.index, e);
        }
        return false;
    }


    @Override
    public boolean canRead() {
        throw new RuntimeException("Not implemented");
    }

    public CharSequence describe(boolean isBrief) {

        if (isBrief) {
            // The brief form shows a fixed placeholder instead of the name.
            return "[...]";
        } else {
            return getName();
        }
    }

    @Override
    public boolean delete() {
        if (this.index != -1) {
            JsonFileItem parent = (JsonFileItem) getParent();
            // Removal goes by the "id" of this item's own object. If this item parsed as an array,
            // jsonObject is null and the parent returns false.
            return parent.removeFromArray(this.jsonObject);
        }
        return false;
    }

    /**
     * Parses the json text as an array.
     *
     * @return jsonArray array, or null if the text is not an array
     */
    public final JSONArray createJsonArray() {
        try {
            return new JSONArray(json);
        } catch (Exception ignored) {
            LOG.warn("Error retrieve JSONArray :" + ignored.getMessage());
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JsonFileItem fileItem = (JsonFileItem) o;
        if (this.jsonArray != null && fileItem.jsonArray != null) {
            // Arrays are compared by their serialized text, so element order and formatting must
            // match.
            return this.jsonArray.toString().equals(fileItem.jsonArray.toString());
        } else if (this.jsonObject != null && fileItem.jsonObject != null) {
            return this.jsonObject.equals(fileItem.jsonObject);
        }
        // The superclass is Object, and identity was already ruled out above, so this returns
        // false. That covers mixed object/array pairs and items that parsed as neither.
        return super.equals(o);
    }

    @Override
    public boolean exists() {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Normalizes the json text and parses it as an object.
     *
     * @return JsonObject the internal json object, or null if the text is not an object
     */
    public JSONObject createJsonObject() {
        try {
            // The normalized text is stored back into json so that toString and a later array
            // parse see the same text.
            this.json = StringUtils.normalize(this.json);
            return new JSONObject(this.json);
        } catch (Exception ignored) {
            LOG.warn("Warning retrieve JSONObject, (I'll try getJSONArray) JSON :" + ignored.getMessage());
            return null;
        }
    }

    public String getModification() {
        return this.getField("modification", null);
    }

    @Override
    public void copyDirectoryInto(VirtualFile moved) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public List<VirtualFile> getChildren() {
        return listFiltered(null);
    }

    @Override
    public long getLastModified() {
        // "modified" is read first, using the pattern with a literal T and Z. "modification" is
        // tried only when "modified" is empty or absent, so an unparseable "modified" value gives
        // 0.
        String lastModified = getField("modified", null);
        if (StringUtils.isNotEmpty(lastModified)) {
            Date d = DateUtils.parse(lastModified, "yyyy-MM-dd'T'HH:mm:ss'Z'");
            if (d != null) {
                return d.getTime();
            }
        } else {
            String modification = this.getModification();
            if (StringUtils.isNotEmpty(modification)) {
                Date d = DateUtils.parse(modification, "yyyy-MM-dd HH:mm:ss");
                if (d != null) {
                    return d.getTime();
                }
            }
        }
        return 0;
    }

    @Override
    public String getName() {
        // The fallback changes on every call (current millis plus ".pdf"), so two calls on an item
        // without "filename" can return different names.
        return this.getField("filename", System.currentTimeMillis() + ".pdf");
    }

    @Override
    public VirtualFile getParent() {
        return this.parent;
    }

    @Override
    public String getPath() {
        return "VirtualItem";
    }

    @Override
    public long getSize() {
        return 0;
    }

    public String getState() {
        return this.getField("state", null);
    }

    @Override
    public void copyTo(VirtualFile current, boolean overwrite) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Get the value extract from json object, if value is not founded
     * then get the DefaultValue
     * @param key field to query
     * @param defaultValue value to return
     * @return String the field value, defaultValue if key not defined
     */
    public String getField(String key, String defaultValue) {
        try {
            // A JSONException from getString falls through, and the method returns defaultValue as
            // if the key were missing.
            if (this.jsonObject != null && this.jsonObject.has(key)) {
                return this.jsonObject.getString(key);
            }
        } catch (JSONException e) {
            // ignored
        }
        return defaultValue;
    }

    @Override
    public boolean isDirectory() {
        // Arrays are always directories; an object is one only when its "type" field equals "F".
        if (this.jsonArray != null) {
            return true;
        } else {
            return "F".equals(this.jsonObject.optString("type"));
        }
    }

    @Override
    public boolean isFile() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Map<String, String> getAttributes() {
        // Returns a new empty map on each call, so changes made by callers are not kept.
        return new HashMap<String, String>();
    }


    public String getWizard() {
        return this.getField("wizard", null);
    }

    public void setParent(VirtualFile parent) {
        this.parent = parent;
    }

    @Override
    public boolean mkdirs() {
        throw new RuntimeException("Not implemented");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public byte[] readBytes() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public String getUri() {
        // The "id" field serves as the URI that resolveChild matches on and that removeFromArray
        // compares.
        return this.getField("id", null);
    }

    @Override
    public String toString() {
        return json;
    }

    @Override
    public InputStream openInputStream() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public String readText(String charset) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void moveTo(VirtualFile to, boolean overwrite) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void copyFileInto(VirtualFile current) {
        throw new RuntimeException("Not implemented");
    }

}
