/*
 * Lists the entries of the current directory beneath a root directory. Users can open directories,
 * pick files, or select entries in multi- or single-select mode. reloadItems rebuilds items,
 * adding a parent entry first when below the root. FileAdapter reads the items field on every
 * call, so it always shows the latest list. Clicks and long clicks are reported through
 * LifecycleListener callbacks, directory changes through FileSelectListener, and select-mode
 * changes through SelectModeListener.
 */
package com.cyroria.signatus.local;

import android.app.ListFragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityViewProvider;
import unnamed.FileEntry;
import unnamed.FileFilters;
import unnamed.FileSource;
import unnamed.FileSourceListener;
import unnamed.IdResources;
import unnamed.ItemSource;
import unnamed.LayoutIds;
import unnamed.LifecycleListener;
import unnamed.Logger2;
import unnamed.VirtualFile;

public class FileListFragment extends ListFragment implements AdapterView.OnItemLongClickListener, FileSourceListener {

    public static final Logger2 log = new Logger2("FileListFragment");
    public FileAdapter adapter;
    public List<VirtualFile> items;
    public FileFilters filter;
    public VirtualFile currentDir;
    public VirtualFile rootDir;
    public FileSource dataSource;
    /**
     * Time in milliseconds of the last plain file click. It is used to drop a second click that
     * comes within 1000 ms.
     */
    public long lastClickTime;
    public FileSelectListener selectListener;
    public SelectModeListener modeListener;
    public LifecycleListener actionListener;
    /**
     * enterSelectMode sets multiSelect, selectPath sets singleSelect, and exitSelectMode clears
     * both.
     */
    public boolean multiSelect = false;
    public boolean singleSelect = false;
    public boolean showThumbnails;

    public VirtualFile getCurrentDir() {
        return this.currentDir;
    }

    public List<VirtualFile> getItems() {
        return this.items;
    }

    public LifecycleListener getActionListener() {
        return this.actionListener;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        refresh();
    }

    /**
     * The visibility change is posted to the view's queue, so it runs on the UI thread whatever
     * thread calls this. Null or empty data shows the empty view.
     */
    public final void updateEmptyView(final List<VirtualFile> data) {
        boolean hasItems = (data == null || data.size() == 0) ? false : true;
        if (getActivity() != null) {
            final View fileListEmpty = getActivity().findViewById(IdResources.fileListEmpty);
            if (fileListEmpty != null) {
                fileListEmpty.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            fileListEmpty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
                        } catch (Exception e) {
                            FileListFragment.log.errorWithException("Error set view visibility", e);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSourceChanged(FileSource source) {
        reloadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentFileList, container, false);
    }

    /**
     * Directories report onBegin and files report onUpdate. Returning true consumes the long
     * press, so onListItemClick does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        VirtualFile item = this.adapter.getItem(position);
        if (item.isDirectory()) {
            if (this.actionListener != null) {
                this.actionListener.onBegin(item);
            }
        } else if (this.actionListener != null) {
            this.actionListener.onUpdate(item);
        }
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, final long id) {
        super.onListItemClick(l, v, position, id);
        handleItemClick(this.adapter.getItem(position), position);
    }

    /**
     * The parent entry (the current directory's parent) is left untouched and gets no checkbox.
     * For other rows, a checkbox click takes the same path as a row click.
     */
    public final void bindCheckBox(final VirtualFile item, View view, final int position) {
        if (!item.equals(this.currentDir.getParent())) {
            final CheckBox checkBox = (CheckBox) view.findViewById(IdResources.itemCheckBox);
            if (checkBox != null) {
                checkBox.setVisibility((this.multiSelect || this.singleSelect) ? View.VISIBLE : View.GONE);
                if (this.multiSelect || this.singleSelect) {
                    checkBox.setChecked(item.isSelected());
                    checkBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            FileListFragment.this.handleItemClick(item, position);
                        }
                    });
                }
            }
        }
    }

    /**
     * navigateTo and refresh accept a directory only when rootDir.isSameFileAs(file) returns true.
     */
    public final boolean isUnderRoot(VirtualFile file) {
        return this.rootDir.isSameFileAs(file);
    }

    /**
     * Row 0 counts as the parent entry whenever the current directory is not the root, which
     * matches what reloadItems puts first.
     */
    public boolean isParentEntry(int position) {
        return position == 0 && !this.rootDir.equals(this.currentDir);
    }

    /**
     * In multi-select, row 0 below the root navigates up, and every other row, directories
     * included, toggles its selection. In single-select, directories navigate. Choosing an
     * unselected file clears the others and selects it, while a selected file becomes unselected,
     * and onEnd is reported in both cases. Otherwise, directories navigate and files report onEnd.
     * For example, file clicks at 5000 and 5600 ms skip the second click. Because lastClickTime
     * still moves to 5600, a third click at 6400 ms is skipped too.
     */
    public void handleItemClick(VirtualFile item, int position) {
        if (this.multiSelect) {
            if (isParentEntry(position)) {
                navigateTo(item);
                if (this.selectListener != null) {
                    this.selectListener.onCurrentDirChanged(item);
                }
                if (this.actionListener != null) {
                    this.actionListener.onPause(item);
                    return;
                }
                return;
            }
            item.setSelected(!item.isSelected());
            this.adapter.notifyDataSetChanged();
        } else if (this.singleSelect) {
            if (item.isDirectory()) {
                navigateTo(item);
                if (this.selectListener != null) {
                    this.selectListener.onCurrentDirChanged(item);
                }
                if (this.actionListener != null) {
                    this.actionListener.onPause(item);
                    return;
                }
                return;
            }
            if (!item.isSelected()) {
                for (VirtualFile item2 : this.items) {
                    item2.setSelected(false);
                }
            }
            item.setSelected(!item.isSelected());
            this.adapter.notifyDataSetChanged();
            if (this.actionListener != null) {
                this.actionListener.onEnd(item);
            }
        } else if (item.isDirectory()) {
            navigateTo(item);
            if (this.selectListener != null) {
                this.selectListener.onCurrentDirChanged(item);
            }
            if (this.actionListener != null) {
                this.actionListener.onPause(item);
            }
        } else {
            long clickTime = System.currentTimeMillis();
            if (clickTime - this.lastClickTime > 1000) {
                if (this.actionListener != null) {
                    this.actionListener.onEnd(item);
                }
            } else {
                log.debug("Double click detected. Last click is skipped");
            }
            this.lastClickTime = clickTime;
        }
    }

    /**
     * Does nothing until rootDir is set. A current directory that is null or fails the root check
     * is reset to the root. navigateTo reloads items before the new adapter is built, so the
     * adapter starts with the loaded list. After that come the listener callbacks, the empty view
     * update and onStop.
     */
    public void refresh() {
        if (this.rootDir != null) {
            if (this.currentDir == null || !isUnderRoot(this.currentDir)) {
                setCurrentDir(this.rootDir);
            }
            navigateTo(this.currentDir);
            if (this.selectListener != null) {
                this.selectListener.onCurrentDirChanged(this.currentDir);
            }
            this.adapter = new FileAdapter();
            setListAdapter(this.adapter);
            getListView().setOnItemLongClickListener(this);
            updateEmptyView(this.items);
            if (getActionListener() != null) {
                this.actionListener.onStop(this.currentDir);
            }
        }
    }

    /**
     * Without a modeListener, this only logs a warning and leaves the selection flags unchanged.
     */
    public void exitSelectMode() {
        if (this.modeListener == null) {
            log.warn("You must set SelectModeListener first");
            return;
        }
        this.multiSelect = false;
        this.singleSelect = false;
        deselectAll();
        this.modeListener.onExitSelectMode();
    }

    /**
     * Same precondition as exitSelectMode. The "FILE_ITEM" entry in the message bundle, if present
     * and not the parent entry, has its selection toggled before listeners and the adapter are
     * notified.
     */
    public void enterSelectMode(Message message) {
        if (this.modeListener == null) {
            log.warn("You must set SelectModeListener first");
            return;
        }
        this.multiSelect = true;
        Bundle bundle = message.getData();
        if (bundle != null) {
            VirtualFile selected = (VirtualFile) bundle.getSerializable("FILE_ITEM");
            if (selected != null && !selected.equals(this.currentDir.getParent())) {
                selected.setSelected(!selected.isSelected());
            }
        }
        this.modeListener.onEnterSelectMode();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Skips the parent entry, which deselectAll does not.
     */
    public void selectAll() {
        for (VirtualFile item : this.items) {
            if (!item.equals(this.currentDir.getParent())) {
                item.setSelected(true);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (VirtualFile item : this.items) {
            item.setSelected(false);
        }
        this.adapter.notifyDataSetChanged();
    }

    public void setFileSource(FileSource dataSource2) {
        this.dataSource = dataSource2;
    }

    /**
     * Switches to single-select even when path is null. Every item whose path exactly equals the
     * given path is marked selected.
     */
    public void selectPath(String path) {
        this.singleSelect = true;
        if (path != null) {
            for (VirtualFile item : this.items) {
                if (item.getPath().equals(path)) {
                    item.setSelected(true);
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces items with a new list on each call. The parent entry comes first when below the
     * root and the parent is not null. Children come from the ItemSource only when the current
     * directory is one and a data source is set; otherwise they come from listFiltered.
     */
    public void reloadItems() {
        if (this.currentDir != null) {
            List<VirtualFile> items2 = new ArrayList<>();
            this.items = items2;
            if (!this.rootDir.equals(this.currentDir) && this.currentDir.getParent() != null) {
                items2.add(this.currentDir.getParent());
            }
            if ((this.currentDir instanceof ItemSource) && this.dataSource != null) {
                items2.addAll(((ItemSource) this.currentDir).loadItems(this.filter, this.dataSource));
            } else {
                // Only on API 29 and above, and only when the path exactly equals this string, is
                // the listing patched. A trailing slash or another storage volume falls through to
                // the plain listing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if ("/storage/emulated/0/Android/data".equals(currentDir.getPath())) {
                        List<VirtualFile> tmpList = this.currentDir.listFiltered(filter);
                        // Nothing listed here: offer this app's own data folder instead
                        if (tmpList.isEmpty()) {
                            String packagePath = currentDir.getPath() + VirtualFile.SEPARATOR + getContext().getPackageName();
                            FileEntry fileEntry = new FileEntry(packagePath);
                            // Giving the added entry the current directory as its parent lets the
                            // parent row lead back to Android/data.
                            fileEntry.setParent(currentDir);
                            tmpList.add(fileEntry);
                        }
                        items2.addAll(tmpList);
                    } else {
                        items2.addAll(currentDir.listFiltered(filter));
                    }
                } else {
                    items2.addAll(this.currentDir.listFiltered(filter));
                }
            }
            // Before the first refresh there is no adapter yet, but items is still rebuilt.
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            updateEmptyView(this.items);
        }
    }

    /**
     * Does no root check. refresh resets a directory that fails the check.
     */
    public void setCurrentDir(VirtualFile file) {
        this.currentDir = file;
    }

    /**
     * A target that fails the root check leaves the current directory unchanged, but the list is
     * still reloaded, so the current folder is simply redisplayed.
     */
    public void navigateTo(VirtualFile file) {
        if (isUnderRoot(file)) {
            setCurrentDir(file);
        }
        reloadItems();
    }

    public void setItemSelectListener(FileSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelectModeListener(SelectModeListener listener) {
        this.modeListener = listener;
    }

    public void setShowThumbnails(boolean show) {
        this.showThumbnails = show;
    }

    public void setFilter(FileFilters filterType) {
        this.filter = filterType;
    }

    public void setActionListener(LifecycleListener actionListener2) {
        this.actionListener = actionListener2;
    }

    public void setRootDir(VirtualFile rootDir2) {
        this.rootDir = rootDir2;
    }

    public interface FileSelectListener {
        void onCurrentDirChanged(VirtualFile virtualFile);
    }

    public interface SelectModeListener {
        void onEnterSelectMode();

        void onExitSelectMode();
    }

    /**
     * Reads the fragment's items field rather than the list passed to the constructor, so counts
     * and rows follow each reloadItems.
     */
    public class FileAdapter extends ArrayAdapter<VirtualFile> {
        public FileAdapter() {
            super(FileListFragment.this.getActivity(), 0, FileListFragment.this.items);
        }

        @Override
        public VirtualFile getItem(int position) {
            if (FileListFragment.this.items == null) {
                return null;
            }
            return (VirtualFile) FileListFragment.this.items.get(position);
        }

        @Override
        public int getCount() {
            if (FileListFragment.this.items == null) {
                return 0;
            }
            return FileListFragment.this.items.size();
        }

        /**
         * Each row view is built by the item itself through ActivityViewProvider, with the parent
         * flag and thumbnail flag passed in. convertView is never reused, so every call creates a
         * new view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getCount() == 0) {
                return null;
            }
            VirtualFile item = getItem(position);
            View view = null;
            if (item instanceof ActivityViewProvider) {
                view = ((ActivityViewProvider) item).createView(FileListFragment.this.getActivity(), FileListFragment.this.isParentEntry(position), FileListFragment.this.showThumbnails);
                FileListFragment.this.bindCheckBox(item, view, position);
            }
            return view;
        }
    }
}
