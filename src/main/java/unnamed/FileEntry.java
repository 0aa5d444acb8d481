/*
 * Gives a local file or folder a VirtualFile form for a browsing screen. It lists, filters and
 * searches children, lazily finds its parent, loads metadata attributes, and builds a list row
 * with icon, title, detail and date. listFiles is the main path. It sorts the directory entries,
 * wraps each one as a FileEntry whose parent is this entry, and applies the filter. loadItems and
 * listFiltered build on that result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FileEntry extends AbstractFileEntry implements ActivityViewProvider, ItemSource {

    public VirtualFile parent;
    public Map<String,String> properties;

    public FileEntry(File file) {
        super(file);
    }

    public FileEntry(String path) {
        super(path);
    }

    public FileEntry(String parent, String child) {
        super(parent,child);
    }

    @Override
    public VirtualFile resolveChild(String name) {
        // The match is on each child's getUri value, which is its "id" attribute when metadata has
        // one. A plain file name only matches where no id is set.
        for (VirtualFile c : getChildren()) {
            if (c.getUri().equals(name)) return c;
        }
        return null;
    }



    @Override
    public VirtualFile resolveSibling(String name) {
        // Searches the entries directly inside this entry's own file by exact, case-sensitive name
        // and returns null when none matches.
        return findChild(name, getFile());
    }


    @Override
    public List<VirtualFile> listFiltered(FileFilters fileFilter) {
        return listFiles(getFile(), fileFilter);
    }


    /**
     * The filtered children whose name contains the search text, ignoring case.
     */
    @Override
    public List<VirtualFile> loadItems(FileFilters fileFilter, FileSource source) {
        // Both sides are lowercased, so a query of "RePo" finds a child named "report.pdf".
        String query = source.getQuery().toLowerCase();
        List<VirtualFile> found = new ArrayList<>();
        for (VirtualFile child : listFiltered(fileFilter)) {
            if (child.getName().toLowerCase().contains(query)) {
                found.add(child);
            }
        }
        return found;
    }

    @Override
    public View createView(Activity activity, boolean up, boolean withPadding) {
        InfoRowView infoRowView = new InfoRowView(activity);
        infoRowView.setContent(
                FileIcons.getIconResource(up || isDirectory(), getName(), isSelected()),
                getTitle(up,activity), getDetail(up,activity),
                getDateText(),withPadding);
        return infoRowView;
    }

    public CharSequence getDateText() {
        // kk is the hour of day from 00 to 23, so a file changed at two in the afternoon shows 14
        // in the hour field.
        return DateFormat.format("dd.MM.yyyy kk:mm",getModifiedDate());
    }

    public CharSequence getTitle(boolean up, Context activity) {
        if (up) return activity.getString(Strings.upTitle);

        return FileNames.displayName(getName());
    }

    public CharSequence getDetail(boolean up, Context activity) {
        // Directories show a label, either for the up entry or for an ordinary folder. Files show
        // their byte count as a plain number, for example "2048".
        if (isDirectory()) return up ? activity.getString(Strings.upDetail):
            activity.getString(Strings.folderDetail);
        return String.valueOf(getSize());
    }


    public VirtualFile findChild(String name, File file) {
        // listFiles gives null when the path is not a readable directory. The null check turns
        // that into a "not found" result.
        File[] files = file.listFiles();
        if (files != null) {
            for (File childFile : files) {
                FileEntry c = new FileEntry(childFile);
                if (childFile.getName().equals(name)) {
                    return c;
                }
            }
        }
        return null;
    }


    @Override
    public VirtualFile getParent() {
        // Built lazily from the parent path on the first call. Entries created by listFiles
        // already have this entry set as parent, so they skip the lookup.
        if (this.parent == null) {
            this.parent = new FileEntry(getFile().getParentFile());
        }
        return this.parent;
    }


    public List<VirtualFile> listFiles(File dir, FileFilters fileFilter) {
        File[] files = dir.listFiles();
        final List<VirtualFile> fileExplorerItems = new ArrayList<>();
        if (files != null) {
            // Sorting happens before filtering, so the filtered list keeps FileComparator's order.
            Arrays.sort(files,new FileComparator());
            for (File childFile : files) {
                FileEntry file = new FileEntry(childFile);
                file.setParent(this);

                // A null filter accepts every child.
                if ((fileFilter != null && fileFilter.accept(file)) || fileFilter == null) {
                    fileExplorerItems.add(file);
                }
            }
        }
        return fileExplorerItems;
    }


    public void setParent(VirtualFile explorerItem) {
        this.parent = explorerItem;
    }

    @Override
    public Map<String, String> getAttributes() {
        if ( properties == null ) {
            // The attributes are loaded once per entry and cached. A change to the stored metadata
            // only shows up on a new FileEntry.
            properties = (Map) MetadataHandlers.getHandler().loadAttributes(getFile().getPath());
        }
        return properties;
    }

    @Override
    public String getUri() {
        // A metadata "id" takes precedence over the path-based URI from the base class.
        if ( getAttributes().containsKey("id")) {
            return getAttributes().get("id");
        } else {
            return super.getUri();
        }
    }

}
