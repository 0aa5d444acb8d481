/*
 * Prepares downloaded content on the device. First, split content archives are grouped by base
 * name and each group is unzipped into its own folder under the content directory. Then
 * ContentFolders.findBestMatch picks one folder, and that folder's wizard zip is copied into the
 * wizard directory unless an identical file is already there. After a successful unzip, each
 * source part is overwritten with a one-character file. processContent logs any exception instead
 * of throwing it.
 */
package unnamed;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalContentHandler {
    public static final Logger2 LOG = new Logger2("LocalContentHandler");
    public final Context context;

    public LocalContentHandler(Context context) {
        this.context = context;
    }

    public void handleContent() {
        // Runs the first pass; isSecond is only passed through to findBestMatch.
        processContent(false);
    }

    public void processContent(boolean isSecond) {
        LOG.info("Handle content start");
        try {
            unzipContents();
            FileEntry contentsDir = new FileEntry(ContentFolders.getContentDirPath(this.context));
            List<VirtualFile> directories = contentsDir.listFiltered(new FileFilters.DirectoryFilter());

            VirtualFile bestMatch = ContentFolders.findBestMatch(directories, context, isSecond);
            if(bestMatch == null) {
                LOG.error("No best match content found");
            } else {
                LOG.info("Best match content :" + bestMatch.getName());
                //find wizard

                List<VirtualFile> files = bestMatch.listFiltered(new FileFilters.ZipFilter());
                // Only the first zip in the folder is used, in the order listFiltered returns
                // them.
                if(files.size() == 0) {
                    LOG.error("Wizard zip not found in folder :" + bestMatch.getName());
                    return;
                }
                VirtualFile wizardFile = files.get(0);

                AbstractFileEntry destWizard = new FileEntry(WizardFolders.getWizardDir(this.context).getPath() + File.separator + wizardFile.getName());
                // Compares the file contents byte for byte; if the destination does not exist yet,
                // the files count as different and the copy goes ahead.
                if(FileUtils.contentEquals(destWizard.getFile(), ((FileEntry) wizardFile).getFile())) {
                    LOG.info("Best match content already used :" + bestMatch.getName() + ", Wizard :" + wizardFile.getName());
                } else {
                    LOG.info("Using new best match content :" + bestMatch.getName() + ", Wizard :" + wizardFile.getName());
                    //copy wizard into wizard dir
                    wizardFile.copyTo(destWizard);
                    // Runs only when a new wizard file was copied.
                    BatteryUtils.notifyContentChanged(this.context);
                }
            }
        } catch (Exception e) {
            LOG.errorWithException("Error handle content", e);
        }
    }

    /**
     * Reduces the size of the given zip files once they are unzipped.
     */
    public final void reduceFileSizes(List<File> files) {
        // Each file keeps its name but its content becomes the single character D. A failure is
        // logged for that file and the loop goes on.
        for(File file : files) {
            try {
                FileUtils.writeStringToFile(file, "D", "UTF-8");
            } catch (Exception e) {
                LOG.error("Error reduce size. File :" + file.getName());
            }
        }
    }

    public final void unzipContents() {
        //find zips
        List<VirtualFile> files = ContentFolders.listContentZips(this.context);
        Map<String, List<File>> map = new HashMap<>();
        for(VirtualFile file : files) {
            // .md5 files are skipped, so only archive parts are grouped.
            if(file.getName().endsWith(".md5")) {
                continue;
            }
            // Groups parts by base name: content.z01 and content.zip both give content and are
            // unzipped together into one folder.
            String dirName = FilenameUtils.getBaseName(file.getName());
            if(map.containsKey(dirName)) {
                map.get(dirName).add(((FileEntry) file).getFile());
            } else {
                List<File> jlist = new ArrayList<>();
                jlist.add(((FileEntry) file).getFile());
                map.put(dirName, jlist);
            }
        }
        //unzip
        String contentDirName = ContentFolders.getContentDirPath(this.context);
        for(String zipName : map.keySet()) {
            String zipDir = contentDirName + File.separator + zipName;
            LOG.debug("Unzip dir :" + zipDir);
            File dir = new File(zipDir);
            // A folder that already holds a zip counts as unzipped and is skipped; an existing
            // folder without one is unzipped again.
            if(dir.exists()) {
                FileEntry dirEntry = new FileEntry(dir);
                if(dirEntry.listFiltered(new FileFilters.ZipFilter()).size() > 0) {
                    LOG.info("Already unzipped :" + zipName);
                    continue;
                }
            }
            dir.mkdirs();
            List<File> zipFiles = map.get(zipName);
            boolean result = ZipUtils.unzipSplit(zipDir, zipFiles);
            LOG.debug("Unzip result :" + result);
            if(result) {
                reduceFileSizes(zipFiles);
            } else {
                try {
                    LOG.error("Unzip failed for  :" + zipName);
                    FileUtils.deleteDirectory(dir);
                } catch (IOException e) {//still continue
                    LOG.errorWithException("Error delete unzip directory :" + zipDir, e);
                }

            }
        }
    }
}
