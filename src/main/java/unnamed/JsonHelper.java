package unnamed;

import java.io.File;

/**
 * File helpers of the REST and wizard channels.
 */
public final class JsonHelper {

    /**
     * The local copy of a file: the name itself when it is an existing file, else a file of that
     * name in the local folder, else in the download folder; null when there is none.
     */
    public static String findLocalFile(String name, String localPath, File downloadDir) {
        File file = new File(name);
        if (file.isFile()) {
            return file.getPath();
        }
        if (StringUtils.isNotEmpty(localPath) && new File(localPath, file.getName()).isFile()) {
            return new File(localPath, file.getName()).getPath();
        }
        if (downloadDir != null && new File(downloadDir, file.getName()).isFile()) {
            return new File(downloadDir, file.getName()).getPath();
        }
        return null;
    }

    /**
     * The last part of a path.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
