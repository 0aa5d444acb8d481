package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RotatingFileWriter extends RotatingFileBase {

    public RotatingFileWriter(File file, boolean append, int backups) throws FileNotFoundException {
        super(file, append, backups);
    }

    @Override
    public File getBackupFile(int index) throws IOException {
        String fileName = file.getCanonicalPath();
        // Everything from the last dot on is replaced by the index suffix, as in app.log to app
        // plus the suffix. A file name without a dot keeps its whole path before the suffix.
        int extPos = fileName.lastIndexOf(".");
        if (extPos <= fileName.lastIndexOf(File.separatorChar)) {
            extPos = fileName.length();
        }
        return new File(fileName.substring(0, extPos) + RotationUtils.indexSuffix(index));
    }

}
