/*
 * Launch description for the file browser activity that keeps its options as extras under integer
 * keys, through the inherited getExtra, getInt, getBoolean, getString and put calls. Setters store
 * values, and getters read them back with defaults: an accept-all filter, a configured or
 * external-storage root, hidden files shown, navigation allowed and select mode off. The router it
 * creates is a fresh FileBrowserFragment2.
 */
package unnamed;

import android.os.Environment;

import com.cyroria.signatus.local.FileBrowserActivity;
import com.cyroria.signatus.local.FileBrowserFragment2;

public class FileBrowserFragment extends ActivityEntry<FileBrowserActivity> {

    /**
     * Keys 100 to 106 each hold one option; 104 holds the view mode.
     */
    protected static final int VIEW_MODE_CODE = 104;
    private static final String DEFAULT_NAME = "onFileBrowserActivity";
    private static final int ROOT_FOLDER_KEY = 100;
    private static final int FILE_FILTER_KEY = 101;
    private static final int ALLOW_NAVIGATE_KEY = 102;
    private static final int CURRENT_FOLDER_KEY = 103;
    private static final int SHOW_HIDDEN_FILES_KEY = 105;
    private static final int SELECT_MODE_KEY = 106;

    public static VirtualFile createDefaultRoot() {
        final String resolved = Config.getString("file.browser.root");
        // The config value file.browser.root wins. Only when it is null does the root fall back to
        // the external storage path, and each call builds a new FileEntry.
        final String rootPath = resolved == null ? Environment.getExternalStorageDirectory().getPath() : resolved;
        return new FileEntry(rootPath);
    }

    public VirtualFile getCurrentFolder() {
        // Has no default, so this returns null when no current folder was stored.
        return (VirtualFile) getExtra(CURRENT_FOLDER_KEY);
    }

    public FileFilters getFilter() {
        final FileFilters fileFilter = (FileFilters) getExtra(FILE_FILTER_KEY);
        // A missing filter yields a new AcceptAll on each call, and it is not stored back.
        return fileFilter == null ? new FileFilters.AcceptAll() : fileFilter;
    }

    public VirtualFile getRootFolder() {
        final VirtualFile rootFolder = (VirtualFile) getExtra(ROOT_FOLDER_KEY);
        // When unset, this falls back to createDefaultRoot, so the config is read again on every
        // call.
        return rootFolder == null ? createDefaultRoot() : rootFolder;
    }

    public int getViewMode() {
        return getInt(VIEW_MODE_CODE, MenuIds.default_view_mode);
    }

    public boolean isShowHidden() {
        // Hidden files are shown unless this was set to false.
        return getBoolean(SHOW_HIDDEN_FILES_KEY, true);
    }

    public boolean isSelectMode() {
        return getBoolean(SELECT_MODE_KEY, false);
    }

    public boolean isAllowNavigation() {
        return getBoolean(ALLOW_NAVIGATE_KEY, true);
    }

    public void setShowHidden(boolean z) {
        put(SHOW_HIDDEN_FILES_KEY, z);
    }

    @Override
    public String getName() {
        // Read under key 3, which is not one of this class's keys, with the default name as
        // fallback.
        return getString(3, DEFAULT_NAME);
    }

    public void setFilter(FileFilters fileFilters) {
        put(FILE_FILTER_KEY, fileFilters);
    }

    public void setSelectMode(boolean z) {
        put(SELECT_MODE_KEY, z);
    }

    public void setAllowNavigation(boolean z) {
        put(ALLOW_NAVIGATE_KEY, z);
    }

    @Override
    public Class<? extends FileBrowserActivity> defaultActivityClass() {
        return FileBrowserActivity.class;
    }

    public void setRootFolder(VirtualFile file) {
        put(ROOT_FOLDER_KEY, file);
    }

    @Override
    public String defaultName() {
        return DEFAULT_NAME;
    }

    public void setViewMode(int i) {
        put(VIEW_MODE_CODE, i);
    }

    @Override
    public BaseFragment createRouter() {
        // Builds a new fragment instance on every call.
        return FileBrowserFragment2.newInstance();
    }
}
