/*
 * Supplies the count for the outbox menu item: the number of .pdf and .zip files in the outbox
 * directory, including those in its subdirectories.
 */
package com.cyroria.signatus.menu;

import java.io.File;
import java.io.FileFilter;

import unnamed.CountingMenuItemFragment;
import unnamed.PathUtils;
import unnamed.StorageDirs;

public class OutboxMenuItemFragment extends CountingMenuItemFragment {


    public FileFilter documentFilter = new FileFilter() {

        @Override
        public boolean accept(File pathname) {

            // Directories pass the filter so countFiles can descend into them; they are not
            // counted themselves.
            return pathname.isDirectory() || PathUtils.hasExtension(pathname.getName(), ".pdf") || PathUtils.hasExtension(pathname.getName(), ".zip");
        }
    };

    @Override
    public int getCount() {
        File dir = StorageDirs.getOutboxDir(getActivity());

        int count = countFiles(dir);
        return count;
    }

    public int countFiles(File dir){
        int count=0;
        if(dir!=null){
           File[] files= dir.listFiles(documentFilter);
           // listFiles returns null when the path is not a readable directory, which counts as 0.
           // For example, a.pdf, b.txt and sub/c.zip give a count of 2.
           if(files!=null){
               for(int i=0;i<files.length;i++){
                   File file=files[i];
                   if(file.isDirectory()){
                       count+=countFiles(file);
                   }
                   else {
                       count++;
                   }
               }
           }
        }
        return count;
    }
}
