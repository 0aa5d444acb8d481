package unnamed;

import java.io.File;

/**
 * The settings of the JavaScript log: its folder, how many files it keeps and whether debug entries are written.
 * An instance writes through the app log (Logger2) under its tag; audit entries go to the AuditWriter.
 */
public final class Logger3 {

    public static volatile AuditWriter auditWriter;
    public final Logger2 log;

    public Logger3(String tag) {
        log = new Logger2(tag);
    }

    public static AuditWriter getAuditWriter() {
        return auditWriter;
    }

    public static void setAuditWriter(AuditWriter writer) {
        auditWriter = writer;
    }

    public void debug(String message) {
        if (debugEnabled) {
            log.debug(message);
        }
    }

    public void info(String message) {
        log.info(message);
    }

    public void warn(String message) {
        log.warn(message);
    }

    public void error(String message) {
        log.error(message);
    }

    public void exception(String message, Throwable throwable) {
        log.errorWithException(message, throwable);
    }

    public void errorWithCause(String message, Throwable throwable) {
        log.errorWithException(message, throwable);
    }

    public void audit(String message, int eventId, String channel) {
        AuditWriter writer = auditWriter;
        if (writer != null) {
            writer.write(message, eventId, channel);
        }
    }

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
