package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Writes to a file that keeps up to {@code backups} earlier versions: opened without append, the
 * current file becomes backup 1 and older backups move up by one, the oldest dropped. Subclasses
 * name the backup files.
 */
public abstract class RotatingFileBase extends FilterOutputStream {
    public final File file;
    public final int backups;

    public RotatingFileBase(File file, boolean append, int backups) throws FileNotFoundException {
        super(null);
        this.file = file;
        this.backups = backups;
        if (!append && file.exists()) {
            try {
                rotate();
            } catch (IOException e) {
                // the backups keep their names; the file is overwritten
            }
        }
        out = new FileOutputStream(file, append);
    }

    public abstract File getBackupFile(int index) throws IOException;

    public final void rotate() throws IOException {
        if (backups <= 0) {
            return;
        }
        File oldest = getBackupFile(backups);
        if (oldest.exists()) {
            oldest.delete();
        }
        for (int i = backups - 1; i >= 1; i--) {
            File backup = getBackupFile(i);
            if (backup.exists()) {
                backup.renameTo(getBackupFile(i + 1));
            }
        }
        file.renameTo(getBackupFile(1));
    }
}
