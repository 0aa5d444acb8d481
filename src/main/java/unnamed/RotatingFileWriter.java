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
        // plus the suffix. The path must contain a dot, or substring throws.
        int extPos = fileName.lastIndexOf(".");
        return new File(fileName.substring(0, extPos) + RotationUtils.indexSuffix(index));
    }

}
