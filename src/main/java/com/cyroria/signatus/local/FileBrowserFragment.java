/*
 * Abstract base for browser screens. It assembles child fragments: a list fragment supplied by the
 * subclass, an optional path bar and an optional search box. A controller found through
 * findController can override the root folder and supplies the filter, the navigation and hidden
 * flags, and the starting folder. Without a controller, the browser uses the external storage root
 * and default flags. The fragment is the list's action listener and the path bar's click listener,
 * and it turns path clicks into list navigation.
 */
package com.cyroria.signatus.local;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AsyncDataTask;
import unnamed.BaseFragment;
import unnamed.FileEntry;
import unnamed.FileFilters;
import unnamed.IdResources;
import unnamed.LifecycleListener;
import unnamed.SearchFragment;
import unnamed.VirtualFile;

public abstract class FileBrowserFragment extends BaseFragment implements LifecycleListener, AsyncDataTask.Callback, FilePathFragment.PathClickListener {

    public FileListFragment listFragment;
    public FilePathFragment pathFragment;
    public VirtualFile rootDir;
    public boolean showHidden = false;
    public FileFilters filter;
    public boolean showPathBar;
    public int layoutRes;

    public abstract FileListFragment createListFragment();

    public abstract int getLayoutRes();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getPresenter() != null) {
            getPresenter().runAction(IdResources.actionRefresh);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the layout id as a side effect, so layoutRes is set from the first inflation on.
        return inflater.inflate(this.layoutRes = getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The default root is set first, so a controller that returns a null root keeps external
        // storage.
        this.rootDir = createRootDir();
        unnamed.FileBrowserFragment controller = findController(unnamed.FileBrowserFragment.class);
        if (controller != null) {
            VirtualFile root = controller.getRootFolder();
            if (root != null) {
                this.rootDir = root;
            }
            this.filter = controller.getFilter();
            this.showPathBar = controller.isAllowNavigation();
            this.showHidden = controller.isShowHidden();
        }
        // A null starting folder lets the list fall back to its root when it refreshes.
        VirtualFile item = controller == null ? null : controller.getCurrentFolder();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        this.listFragment = createListFragment();
        this.listFragment.setRootDir(this.rootDir);
        this.listFragment.setCurrentDir(item);
        this.listFragment.setActionListener(this);
        this.listFragment.setFilter(this.filter);
        this.listFragment.setShowThumbnails(this.showHidden);
        // The path bar is added only when navigation is allowed. It starts at the root and becomes
        // the list's select listener, so each directory change redraws it.
        if (this.showPathBar) {
            this.pathFragment = new FilePathFragment();
            this.pathFragment.setClickListener(this);
            this.pathFragment.setCurrentDir(this.rootDir);
            this.listFragment.setItemSelectListener(this.pathFragment);
            transaction.replace(IdResources.pathContainer, this.pathFragment);
        }
        transaction.replace(IdResources.listContainer, this.listFragment);
        // In select mode, the search fragment becomes the list's file source and reports changes
        // to the list. reloadItems then loads items through that source.
        if (controller != null && controller.isSelectMode()) {
            SearchFragment fragment = new SearchFragment();
            fragment.setListener(this.listFragment);
            this.listFragment.setFileSource(fragment);
            transaction.replace(IdResources.searchContainer, fragment);
        }
        // All container replacements go through one transaction, so the children appear together.
        transaction.commitAllowingStateLoss();
    }

    public VirtualFile createRootDir() {
        return new FileEntry(Environment.getExternalStorageDirectory());
    }

    @Override
    public void onMessage(String message) {
        // A null message runs the empty action. Any other message runs the action that carries a
        // message.
        int resourceId = message == null ? IdResources.actionEmpty : IdResources.actionWithMessage;
        getPresenter().runAction(resourceId);
    }

    @Override
    public void onDone() {
    }

    /**
     * Path bar clicks go to navigateTo, which applies the same root check as list clicks.
     */
    @Override
    public void onPathClicked(VirtualFile newPath) {
        this.listFragment.navigateTo(newPath);
    }

    public FileListFragment getListFragment() {
        return this.listFragment;
    }
}
