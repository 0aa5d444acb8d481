/*
 * Static logging facility that sends every message to Logcat and appends those at or above a
 * minimum priority to one file per day in a configured directory. Instances carry only a tag. log
 * adds a level prefix and the tag, and writeLog, holding a shared lock, timestamps the line,
 * switches to a new yyyy-MM-dd.log file when the date changes, writes a system-info header
 * whenever it opens a file, and prunes the oldest files beyond maxFiles. loadAppInfo fills the
 * application fields that the header prints, and audit entries are also handed to an optional
 * listener.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Logger2 {
    public static final Uri gservicesUri = Uri.parse("content://com.google.android.gsf.gservices");
    /**
     * Stream, file name and directory are shared by all instances; writeLog reads and replaces the
     * stream and file name only while holding lock.
     */
    public static volatile OutputStream logStream;
    public static volatile String currentFileName;
    public static volatile File logDir;
    public static LogListener listener;
    public static volatile Object lock = new Object();
    /**
     * SimpleDateFormat is not thread-safe, and both formatters are used only inside writeLog's
     * synchronized block.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static volatile Integer maxFiles = null;
    /**
     * Matches the names writeLog creates from dateFormat; since the date is zero-padded
     * year-month-day, sorting the names lexically also sorts them by date.
     */
    public static Pattern logFilePattern = Pattern.compile("[\\d]{4}-[\\d]{2}-[\\d]{2}\\.log");
    public String tag;
    /**
     * The default of 4 is Log.INFO, so debug messages reach Logcat but not the file until
     * setMinLevel lowers it.
     */
    public static volatile int minLevel = 4;
    public static String gsfId;
    public static String appId;
    public static String versionName;
    public static int versionCode;

    public Logger2(String tag) {
        this.tag = tag;
    }

    public static Pattern getLogFilePattern() {
        return logFilePattern;
    }

    /**
     * Does nothing until both a limit and a directory are set. With maxFiles 3 and five matching
     * files, the two earliest dates are deleted.
     */
    public static void deleteOldLogs() {
        if (maxFiles != null && logDir != null) {
            File[] files = logDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return Logger2.getLogFilePattern().matcher(name).matches() && new File(dir, name).isFile();
                }
            });
            // listFiles returns null when the directory cannot be listed, for example when it does
            // not exist.
            if (files == null) {
                return;
            }
            Arrays.sort(files);
            if (files.length > maxFiles.intValue()) {
                for (int i = 0; i < files.length - maxFiles.intValue(); i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Queries the content URI for "android_id", reads the second column as a decimal long and
     * returns it in hex, so "255" becomes "ff". Returns null when there is no row, too few
     * columns, or an unparsable value.
     */
    public static String queryGsfId(final Context ctx) {
        Cursor cursor = ctx.getContentResolver().query(gservicesUri, null, null, new String[]{"android_id"}, null);
        if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2) {
            return null;
        }
        try {
            return Long.toHexString(Long.parseLong(cursor.getString(1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static File getLogDir() {
        return logDir;
    }

    public static String buildSystemInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("-------------- SYSTEM INFO ----------------");
        builder.append("\n");
        try {
            builder.append("Android OS Version: ");
            builder.append(Build.VERSION.RELEASE);
            builder.append("\n");
            builder.append("SDK: ");
            builder.append(Build.VERSION.SDK_INT);
            builder.append("\n");
            builder.append("Model: ");
            builder.append(Build.MODEL);
            builder.append("\n");
            builder.append("Manufacturer: ");
            builder.append(Build.MANUFACTURER);
            builder.append("\n");

            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = systemPropertiesClass.getMethod("get", String.class, String.class);

                // "Error" is passed as the default and then checked, so the code falls back to the
                // second property when the first is absent. Any reflection failure skips the
                // Serial line only.
                String serialNumber = (String) method.invoke(systemPropertiesClass, "sys.serialnumber", "Error");

                if (serialNumber.equals("Error")) {
                    serialNumber = (String) method.invoke(systemPropertiesClass, "ril.serialnumber", "Error");
                }

                builder.append("Serial: ");
                builder.append(serialNumber);
                builder.append("\n");
            } catch (Exception e) {
                // the serial number is optional
            }

            String name = "KofaxSDK".equals(BuildFlavor.getFlavor()) ? "Signatus" : "Signatus by Example Vendor";

            builder.append("Application: ");
            builder.append(name);
            builder.append("\n");
            builder.append("Application id: ");
            builder.append(appId);
            builder.append("\n");
            builder.append("Application version name: ");
            builder.append(versionName);
            builder.append("\n");
            builder.append("Application version code: ");
            builder.append(versionCode);
            builder.append("\n");
            if (gsfId != null) {
                builder.append("GSF : ");
                builder.append(gsfId);
                builder.append("\n");
            }
            builder.append("-------------------------------------------");
            builder.append("\n");
        } catch (Exception e) {
            android.util.Log.e("GET SYSTEM INFO", "Error getting system info.", e);
        }
        return builder.toString();
    }

    /**
     * The mkdirs result is ignored, so a directory that cannot be created is still stored.
     */
    public static void setLogDir(File logDir) {
        logDir.mkdirs();
        Logger2.logDir = logDir;
    }

    public static boolean isLoggable(int priority) {
        return priority >= minLevel;
    }

    public static void setListener(LogListener listener) {
        Logger2.listener = listener;
    }

    /**
     * The package name is always stored, but version and GSF id are read only if the package
     * lookup succeeds. On failure versionName becomes "Unknown" and versionCode keeps its previous
     * value.
     */
    public static void loadAppInfo(final Context context) {
        appId = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appId, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            gsfId = queryGsfId(context);
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.e("GET SYSTEM INFO", "Cannot get app version", e);
            versionName = "Unknown";
        }
    }

    public static void setMinLevel(int minLevel) {
        Logger2.minLevel = minLevel;
    }

    /**
     * Prunes at once, so lowering the limit takes effect without waiting for the next day change.
     */
    public static void setMaxFiles(int count) {
        maxFiles = count;
        deleteOldLogs();
    }

    public static boolean writeLog(String text) {
        Date now = new Date();

        synchronized (lock) {
            StringBuilder str = new StringBuilder(text.length() + 20).append(timeFormat.format(now))
                    .append(" ").append(text).append("\n");

            String newFileName = dateFormat.format(now) + ".log";

            try {
                // A date change closes the previous day's stream and prunes old files before
                // opening the new one, so the new file is never a candidate for deletion.
                if (currentFileName == null || !currentFileName.equals(newFileName)) {
                    if (currentFileName != null) {
                        currentFileName = null;
                        if (logStream != null) {
                            logStream.close();
                        }
                        logStream = null;
                        deleteOldLogs();
                    }
                    currentFileName = newFileName;
                    // Opens in append mode, so restarting on the same day adds another system-info
                    // header to the existing file.
                    logStream = new FileOutputStream(new File(logDir, currentFileName), true);
                    logStream.write(buildSystemInfo().getBytes());
                    logStream.flush();
                }

                // Covers a file name that was set while the open above threw: the next call
                // retries the open for the same file instead of writing to a null stream.
                if (logStream == null) {
                    logStream = new FileOutputStream(new File(logDir, currentFileName), true);
                    logStream.write(buildSystemInfo().getBytes());
                    logStream.flush();
                }

                logStream.write(str.toString().getBytes());
                logStream.flush();
                return true;
            } catch (IOException ignored) {
                return false;
            }
        }
    }

    /**
     * Uses priority 100, which passes any minLevel up to 100. The listener is read into a local
     * once so that a concurrent setListener cannot null it between the check and the call.
     */
    public void audit(Action action, String message) {
        // priority 100 marks audit entries
        log(100, action.name() + " " + action.getCode() + " " + message);
        LogListener auditListener = listener;
        if (auditListener != null) {
            auditListener.onLog(action.name(), action.getCode(), message);
        }
    }

    public void debug(String message) {
        log(Log.DEBUG, message);
    }

    public void error(String message) {
        log(Log.ERROR, message);
    }

    /**
     * The message and the full stack trace are joined into one ERROR entry, so the trace lands in
     * the same timestamped file line.
     */
    public void errorWithException(String text, Throwable throwable) {
        StringWriter errors = new StringWriter(1024);
        PrintWriter writer = new PrintWriter(errors, true);
        writer.write(text);
        writer.write(" \n");
        throwable.printStackTrace(writer);
        error(errors.toString());
    }

    public void info(String message) {
        log(Log.INFO, message);
    }

    /**
     * Every message goes to Logcat; only the listed priorities are written to file, so VERBOSE or
     * ASSERT return at default even when they pass minLevel. An INFO message "done" with tag
     * "Sync" becomes "I Sync - done".
     */
    public void log(int priority, String string) {
        Log.println(priority, tag, string);
        if (isLoggable(priority)) {
            StringBuilder builder = new StringBuilder(tag.length() + string.length() + 5);
            String level;

            switch (priority) {
                case Log.DEBUG:
                    level = "D ";
                    break;
                case Log.INFO:
                    level = "I ";
                    break;
                case Log.WARN:
                    level = "W ";
                    break;
                case Log.ERROR:
                    level = "E ";
                    break;
                case 100:
                    level = "AUDIT ";
                    break;
                default:
                    return;
            }

            builder.append(level).append(tag).append(" - ").append(string);
            writeLog(builder.toString());
        }
    }

    /**
     * Bypasses minLevel and the tag prefix, writing the header text directly with a timestamp.
     */
    public void logSystemInfo() {
        writeLog(buildSystemInfo());
    }

    public void warn(String string) {
        log(Log.WARN, string);
    }
}
