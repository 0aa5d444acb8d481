package unnamed;

import java.io.File;

/**
 * The settings of the JavaScript log: its folder, how many files it keeps and whether debug entries are written.
 */
public final class Logger3 {

    public static volatile File logDir;
    public static volatile int maxFiles;
    public static volatile boolean debugEnabled;

    public static void setLogDir(File dir) {
        logDir = dir;
    }

    public static File getLogDir() {
        return logDir;
    }

    public static void setMaxFiles(int count) {
        maxFiles = count;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
