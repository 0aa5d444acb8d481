/*
 * Draws a breadcrumb bar for a directory, relative to a base directory set with setCurrentDir. The
 * bar is a row of buttons separated by "/" labels. Each button reports its directory to the
 * PathClickListener and redraws the bar so it ends at that directory. The list fragment calls
 * onCurrentDirChanged on every directory change, and refresh draws the base directory alone.
 */
package com.cyroria.signatus.local;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.DrawableIds;
import unnamed.FileEntry;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.StringResources;
import unnamed.StringUtils;
import unnamed.VirtualFile;

public class FilePathFragment extends Fragment implements FileListFragment.FileSelectListener {
    public VirtualFile currentDir;
    public PathClickListener clickListener;

    /**
     * Does nothing for a null directory or when the fragment is detached. Otherwise it clears the
     * layout and rebuilds every button on each call.
     */
    public final void renderPath(final VirtualFile file) {
        List<VirtualFile> paths;
        if (file != null && getActivity() != null) {
            paths = buildPathList(file);
            LinearLayout layout = (LinearLayout) getActivity().findViewById(IdResources.pathLayout);
            layout.removeAllViews();
            Iterator<VirtualFile> iterator = paths.iterator();
            while (iterator.hasNext()) {
                final VirtualFile fi = iterator.next();
                Button btn = new Button(getActivity());
                btn.setText(getLabel(fi));
                btn.setBackgroundResource(DrawableIds.pathButtonBackground);
                // -2 is WRAP_CONTENT for both width and height.
                btn.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                layout.addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clickListener must be set before any button is clicked.
                        clickListener.onPathClicked(fi);
                        renderPath(fi);
                    }
                });
                // A separator goes only between buttons, never after the last one.
                if (iterator.hasNext()) {
                    TextView tv = new TextView(getActivity());
                    tv.setText("/");
                    layout.addView(tv);
                }
            }
        }
    }

    /**
     * The primary external storage root shows the string resource name. Every other directory
     * shows its own name.
     */
    public final String getLabel(VirtualFile fi) {
        if (fi.getPath().equals(Environment.getExternalStorageDirectory().getPath())) {
            return getString(StringResources.externalStorageName);
        }
        return fi.getName();
    }

    /**
     * For example, with base /storage/emulated/0 and target /storage/emulated/0/DCIM/Camera, the
     * remainder "DCIM/Camera" yields base, base/DCIM and base/DCIM/Camera. When the target is the
     * base itself, or its path does not contain the base path plus "/", the list holds only the
     * base.
     */
    public final List<VirtualFile> buildPathList(VirtualFile fi) {
        List<VirtualFile> fileList = new ArrayList<>();
        String currentPath = this.currentDir.getPath() + "/";
        boolean shouldAdd = true;
        if (!this.currentDir.equals(fi)) {
            String fiPath = fi.getPath();
            if (fiPath.contains(currentPath)) {
                VirtualFile current = this.currentDir;
                // Pattern.quote makes the base path match literally even if it contains regex
                // characters. Blank segments, such as those from doubled slashes, are skipped
                // below.
                String[] split = fiPath.replaceFirst(Pattern.quote(currentPath), "").split("/");
                fileList.add(this.currentDir);
                int length = split.length;
                int i = 0;
                VirtualFile current2 = current;
                while (i < length) {
                    String s = split[i];
                    if (!StringUtils.isBlank(s)) {
                        // Each step after the base is a new FileEntry built from the path string,
                        // not the directory object that was passed in.
                        current2 = new FileEntry(new File(current2.getPath() + "/" + s));
                        fileList.add(current2);
                    }
                    i++;
                }
                shouldAdd = false;
            }
        }
        if (shouldAdd) {
            fileList.add(this.currentDir);
        }
        return fileList;
    }

    public interface PathClickListener {
        void onPathClicked(VirtualFile virtualFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentFilePath, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        refresh();
    }

    @Override
    public void onCurrentDirChanged(VirtualFile newPath) {
        renderPath(newPath);
    }

    public void refresh() {
        renderPath(this.currentDir);
    }

    public void setClickListener(PathClickListener clickListener2) {
        this.clickListener = clickListener2;
    }

    public void setCurrentDir(VirtualFile file) {
        this.currentDir = file;
    }
}
