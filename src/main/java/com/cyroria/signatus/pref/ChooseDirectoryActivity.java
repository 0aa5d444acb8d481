/*
 * Popup activity that browses the file system with a file list fragment and a path fragment and
 * returns the chosen path through a static PathCallback. Intent extras configure it: ROOT sets the
 * top directory, or a virtual root listing external storage and the app files directory when
 * empty; CURRENT_DIR sets where browsing starts; PDF_AND_ZIP_MODE switches the list from
 * directories only to PDF and ZIP files with thumbnails. List events update selectedFile, and the
 * select button hands that file or else the current directory to the callback before finishing.
 * The callback must be set before select is pressed.
 */
package com.cyroria.signatus.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyroria.signatus.local.FileListFragment;
import com.cyroria.signatus.local.FilePathFragment;
import com.cyroria.signatus.popup.AbstractPopupActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AllFilesAccessPermissionUtils;
import unnamed.Dialog;
import unnamed.FileEntry;
import unnamed.FileFilters;
import unnamed.IdResources;
import unnamed.LifecycleListener;
import unnamed.Logger2;
import unnamed.PopupHelper;
import unnamed.StringResources;
import unnamed.StringUtils;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.VirtualFile;

/**
 * Directory Chooser Activity
 */
public class ChooseDirectoryActivity extends AbstractPopupActivity implements
        LifecycleListener, FilePathFragment.PathClickListener {

    /** Logger */
    public static final Logger2 LOG = new Logger2(ChooseDirectoryActivity.class.getSimpleName());

    /** Callback */
    public interface PathCallback {
        /** Pass path out */
        void onPathSelected(String path);
    }

    /** Callback receiving the chosen path */
    public static PathCallback pathCallback;

    /** Fragments */
    public FileListFragment fileListFragment;
    public FilePathFragment filePathFragment;
    /**
     * The file picked in the list, or null to mean the list's current directory; cleared on
     * directory events and path clicks.
     */
    public VirtualFile selectedFile;

    /**
     * Static, so one callback is shared by every instance and stays set until replaced.
     */
    public static void setPathCallback(PathCallback callback) {
        pathCallback = callback;
    }

    /**
     * Get root directory from extras.
     *
     * If root was set as null then use default root folder.
     */
    public final FileEntry getRootDirectory() {
        String rootPath = getIntent().getExtras().getString("ROOT", null);
        if (StringUtils.isEmpty(rootPath)) {
            // default root folder which holds custom roots
            return createRootFolder();
        }
        return new FileEntry(new File(rootPath));
    }

    /**
     * Get initial directory from extras.
     *
     * If directory was set as null then use root directory.
     *
     * If initial is a file then return its parent directory.
     */
    public final VirtualFile getInitialDirectory() {
        String dirPath = getIntent().getExtras().getString("CURRENT_DIR", null);
        FileEntry currentDir;
        // Without CURRENT_DIR browsing starts at the root; a file path starts in its parent, e.g.
        // "/storage/x/a.pdf" opens "/storage/x".
        if (StringUtils.isEmpty(dirPath)) {
            currentDir = getRootDirectory();
        } else {
            currentDir = new FileEntry(dirPath);
        }
        if (currentDir.isFile()) {
            currentDir = (FileEntry) currentDir.getParent();
        }
        FileEntry filesRoot = createFilesRoot();
        // When starting inside the app files directory, parents are linked as root, then files
        // root, then the current directory, so the path view can climb back to the virtual root.
        if (filesRoot.isSameFileAs(currentDir)) {
            filesRoot.setParent(getRootDirectory());
            currentDir.setParent(filesRoot);
        }
        return currentDir;
    }

    /**
     * Get current directory from extras.
     *
     * If it points to a file then select the file and return its path.
     */
    public final String getCurrentFilePath() {
        // Falls back to the external storage path when CURRENT_DIR is absent; for a file it also
        // sets selectedFile so select returns it without a click, and for a directory it returns
        // null.
        String currentDirPath = getIntent().getExtras()
                .getString("CURRENT_DIR", Environment.getExternalStorageDirectory().getPath());
        FileEntry file = new FileEntry(new File(currentDirPath));
        if (file.isFile()) {
            selectedFile = file;
            return file.getPath();
        }
        return null;
    }

    /** Create external directory */
    public final FileEntry createExternalRoot() {
        // The subclass only changes the display name to the localized external storage label; the
        // path is unchanged.
        FileEntry exernalRoot = new FileEntry(Environment.getExternalStorageDirectory()) {
            @Override
            public String getName() {
                return ChooseDirectoryActivity.this.getString(StringResources.externalStorage);
            }
        };
        return exernalRoot;
    }

    /** Create directory for files with symlinks */
    public final FileEntry createFilesRoot() {
        FileEntry filesRoot = new FileEntry(getFilesDir()) {
            @Override
            public String getName() {
                return ChooseDirectoryActivity.this.getString(StringResources.internalStorage);
            }
        };
        return filesRoot;
    }

    /** Create root directory with custom childs */
    public final FileEntry createRootFolder() {
        // isSameFileAs answers true for any file, and listFiles ignores its arguments and always
        // returns two children, external storage and the files directory, each parented to this
        // root.
        FileEntry rootDir = new FileEntry(Environment.getExternalStorageDirectory()) {
            @Override
            public boolean isSameFileAs(VirtualFile other) {
                return true; // root matches any directory
            }

            @Override
            public List<VirtualFile> listFiles(File file, FileFilters filters) {
                // list will have external item
                List<VirtualFile> files = new ArrayList<VirtualFile>();
                // create external directory item
                FileEntry exernalRoot = createExternalRoot();
                exernalRoot.setParent(this);
                files.add(exernalRoot);
                // create directory for files with symlinks
                FileEntry filesRoot = createFilesRoot();
                filesRoot.setParent(this);
                files.add(filesRoot);
                return files;
            }
        };
        return rootDir;
    }

    /**
     * Create new sub directory in given directory
     */
    public final boolean createSubdirectory(String path, String name) {
        // Returns false both when the name already exists and when mkdir fails, which the dialog
        // reports with a toast.
        File subDir = new File(path, name);
        if (!subDir.exists()) {
            return subDir.mkdir();
        }
        return false;
    }

    /** Dialog to create new sub directory */
    public final void showCreateFolderDialog() {
        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        // Padding values are in pixels.
        input.setPadding(20, 20, 20, 20);
        // dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(StringResources.newFolder);
        alert.setView(input);
        alert.setPositiveButton(StringResources.create, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on both buttons so it does not stay open over the list
                // after the dialog closes.
                imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // create sub directory
                String value = input.getText().toString();
                // The folder is made inside the list's current directory; on success the list
                // reloads to show it.
                if (ChooseDirectoryActivity.this.createSubdirectory(
                        fileListFragment.getCurrentDir().getPath(), value)) {
                    fileListFragment.reloadItems();
                } else {
                    PopupHelper.showLongToastRes(ChooseDirectoryActivity.this, StringResources.folderNotCreated);
                }
            }
        });
        alert.setNegativeButton(StringResources.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        alert.show();
    }

    /**
     * Navigates the file list to the clicked path.
     */
    @Override
    public void onPathClicked(VirtualFile dataSource) {
        // Clearing the selection makes a later select return the directory navigated to rather
        // than a file picked earlier.
        this.selectedFile = null;
        fileListFragment.navigateTo(dataSource);
    }

    @Override
    public void onBegin(VirtualFile dataSource) {
    }

    @Override
    public void onUpdate(VirtualFile dataSource) {
    }

    @Override
    public void onEnd(VirtualFile dataSource) {
        LOG.info("onFileClick :" + dataSource);
        // Keeps the item only while it is marked selected, so an item reported as deselected makes
        // select fall back to the current directory.
        selectedFile = !dataSource.isSelected() ? null : dataSource;
    }

    @Override
    public void onPause(VirtualFile dataSource) {
        LOG.info("onDirectoryClick :" + dataSource);
        // Any directory event drops a file selection.
        this.selectedFile = null;
    }

    @Override
    public void onStop(VirtualFile dataSource) {
        // requests permissions if applicable
        new AllFilesAccessPermissionUtils().requestPermission(new AllFilesAccessPermissionUtils.PermissionHost() {

            @Override
            public AppCompatActivity getContext() {
                return ChooseDirectoryActivity.this;
            }

            @Override
            public int getRequestCode() {
                return 111;
            }

            @Override
            public String getPath() {
                return dataSource.getPath();
            }

            @Override
            public void onPermissionFinished() {

            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                ChooseDirectoryActivity.this.startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the request code, so a changed access grant shows up in the list.
        super.onActivityResult(requestCode, resultCode, data);
        // to view if grant status was changed
        if (fileListFragment != null) {
            fileListFragment.reloadItems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root is read once and given to both fragments; the list also gets the initial
        // directory, which may be the parent of a file path.
        FileEntry rootDir = getRootDirectory();

        // file list fragment
        this.fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(IdResources.fileList);
        fileListFragment.setActionListener(this);
        fileListFragment.setRootDir(rootDir);
        fileListFragment.setCurrentDir(getInitialDirectory());
        // set filters
        boolean pdfAndZipMode = getIntent().getExtras().getBoolean("PDF_AND_ZIP_MODE", false);
        if (pdfAndZipMode) {
            fileListFragment.setFilter(new FileFilters.PdfAndZipFilter());
            fileListFragment.setShowThumbnails(true);
        } else {
            fileListFragment.setFilter(new FileFilters.DirectoryFilter());
        }

        // path fragment
        this.filePathFragment = (FilePathFragment) getFragmentManager().findFragmentById(IdResources.filePath);
        filePathFragment.setCurrentDir(rootDir);
        filePathFragment.setClickListener(this);
        // Selections in the list are forwarded to the path fragment, while path clicks come back
        // through onPathClicked.
        fileListFragment.setItemSelectListener(filePathFragment);

        // Both fragments refresh before selectPath, so preselection runs on the refreshed list.
        filePathFragment.refresh();
        fileListFragment.refresh();

        if (pdfAndZipMode) {
            // getCurrentFilePath returns null for a directory, so selectPath receives null when
            // browsing starts at a folder.
            fileListFragment.selectPath(getCurrentFilePath());
        }

        // For swipe refresh layout
        View fileListView = findViewById(IdResources.fileList);
        if (fileListView != null && fileListView instanceof SwipeRefreshLayout) {
            // we do not need swipe layout here
            fileListView.setEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(getMenuResId(), menu);
        setupTitle();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onButtonClick(int buttonId, Dialog dialog) {
        // select button clicked
        if (buttonId == IdResources.selectButton) {
            // The selected file wins; otherwise the directory currently shown is returned.
            VirtualFile selectedPath = selectedFile != null ? selectedFile :
                    fileListFragment.getCurrentDir();
            String currentFolder = selectedPath.getPath();
            pathCallback.onPathSelected(currentFolder);
        }
        // add folder button clicked
        else if (buttonId == IdResources.addFolderButton) {
            showCreateFolderDialog();
            return; // не отрабатываем завершение Activity
        }
        // cancel or escape
        else if (buttonId == IdResources.cancelButton) {
            // proceed
        } else {
            // Unknown button ids are ignored and leave the activity open.
            return;
        }

        // Reached for select and cancel; cancel finishes without calling the callback.
        finish();
    }
}
