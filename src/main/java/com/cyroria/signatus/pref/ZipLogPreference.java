/*
 * Preference that, when clicked, packs logs into a ZIP file in the external cache directory and
 * hands it to the activity as a click action. The archive holds a logcat dump under "logCat" and
 * the files of the Logger2 and Logger3 log directories under a folder named after the package.
 * onClick builds the archive on the calling thread and stores it in exportedLog.
 * Preference.performClick runs onClick before the click listener, so the path is set when
 * SignatusPreferenceFragment reads getActionExtras. The result is passed to the activity as a
 * FileEntry under ACTION_ZIP_LOG.
 */
package com.cyroria.signatus.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.util.AttributeSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.FileEntry;
import unnamed.StringUtils;
import unnamed.Logger2;
import unnamed.DeviceUtils;
import unnamed.IdResources;
import unnamed.Logger3;

public class ZipLogPreference extends Preference implements SignatusPreferenceFragment.PreferenceAction {

    public static final Logger2 LOG = new Logger2("ZipLogPreference");

    /**
     * Null until the first click; replaced by a new archive on every click.
     */
    public File exportedLog;

    @SuppressLint("NewApi")
    public ZipLogPreference(final Context context, final AttributeSet attrs, final int defStyleAttr,
                            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ZipLogPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZipLogPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ZipLogPreference(final Context context) {
        super(context);
    }

    /**
     * Each map key becomes a folder inside the archive, and each file is stored as
     * "<folder>/<name>" with its modification time. Data is copied in 4 KB chunks. An IOException,
     * including a ZipException from two files with the same name in one folder, stops the writing
     * and is logged; the target is returned either way, possibly incomplete.
     */
    public static File zipFiles(final File target, final Map<String, List<File>> fileMap) {
        try {
            // Create the ZIP file
            final FileOutputStream dest = new FileOutputStream(target, true);
            final ZipOutputStream out = new ZipOutputStream(dest);
            out.setLevel(Deflater.BEST_COMPRESSION);
            out.setComment("Zipper v1.2");

            for (String folder : fileMap.keySet()) {
                for (File file : fileMap.get(folder)) {
                    final ZipEntry zipEntry = new ZipEntry(folder + "/" + file.getName());
                    zipEntry.setTime(file.lastModified());
                    out.putNextEntry(zipEntry);

                    final FileInputStream fi = new FileInputStream(file);

                    byte[] data = new byte[4096];
                    int count;
                    while ((count = fi.read(data)) > 0) {
                        out.write(data, 0, count);
                    }
                    fi.close();
                    out.closeEntry();
                }
            }
            out.finish();
            out.close();
            dest.close();
        } catch (IOException e) {
            LOG.errorWithException(e.getMessage(), e);
        }
        return target;
    }

    public static File createUniqueFile(final String prefix, String suffix, File directory) {
        // Prefixes shorter than three characters are rejected, as with File.createTempFile.
        if (prefix.length() < 3)
            throw new IllegalArgumentException("prefix must be at least 3 characters");

        if (suffix == null) {
            suffix = ".tmp";
        }

        File result;
        // A null directory falls back to java.io.tmpdir, or the working directory if that property
        // is unset.
        if (directory == null) {
            String tmpDir = System.getProperty("java.io.tmpdir", ".");
            directory = new File(tmpDir);
        }

        try {
            do {
                // Names are prefix + current millis + suffix, e.g. "Log_" and ".zip" give
                // "Log_<millis>.zip". When createNewFile finds the name taken, the loop tries
                // again with a fresh timestamp.
                result = new File(directory, prefix + System.currentTimeMillis() + suffix);
            } while (!result.createNewFile());
        } catch (IOException e) {
            LOG.errorWithException("Error create New File " + e.getMessage(), e);
            // Null on an I/O error, such as a missing or read-only directory.
            return null;
        }
        return result;
    }

    public static File dumpLogcat(final File directory) {
        File file = null;
        BufferedReader bufferedReader = null;
        PrintWriter logWriter = null;
        try {
            // createTempFile puts the file in the default temp directory when directory is null.
            file = File.createTempFile("LogCat_", ".txt", directory);
            // "-d" makes logcat print the current buffer and exit, so readLine reaches end of
            // stream; "-v time" prefixes each line with a timestamp.
            Process process = Runtime.getRuntime().exec("logcat -d -v time");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            logWriter = new PrintWriter(new FileWriter(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                logWriter.println(line);
            }
        } catch (Exception e) {
            LOG.errorWithException(e.getMessage(), e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // ignored, the dump is already written
                }
            }
            if (logWriter != null) {
                logWriter.close();
            }
        }
        // Null if the temp file could not be created; otherwise the file, even if reading logcat
        // failed part way.
        return file;
    }

    public static File exportLogs(final Context context) {
        // Example: device id "abc" gives prefix "Log_abc_" and an archive named
        // "Log_abc_<millis>.zip".
        return exportLogsForUser(context, true);
    }

    public static File exportLogsForUser(final Context context, final boolean logCat) {
        final String namePrefix = "Log_" + DeviceUtils.getUniqueId(context) + "_";
        return exportLogsWithPrefix(context, true, namePrefix);
    }

    public static File exportLogsWithPrefix(final Context context, final boolean logCat, final String namePrefix) {
        LOG.info("Export log files to zip start.");

        // May be null when external storage is unavailable; createUniqueFile then uses the system
        // temp directory, and File.createTempFile in dumpLogcat uses the default temp directory.
        File tempDir = context.getExternalCacheDir();
        File temp = createUniqueFile(StringUtils.isNullOrEmpty(namePrefix) ? "Log_" : namePrefix, ".zip", tempDir);
        Map<String, List<File>> mapFiles = new HashMap<String, List<File>>();

        if (logCat) {
            final ArrayList<File> files = new ArrayList<File>();
            files.add(dumpLogcat(tempDir));
            mapFiles.put("logCat", files);
        }

        final ArrayList<File> logsList = new ArrayList<File>();

        final File mainLogDir = Logger2.getLogDir();
        // Missing or non-directory log locations are skipped, so the archive can hold only the
        // logcat dump.
        if (mainLogDir != null && mainLogDir.exists() && mainLogDir.isDirectory()) {
            final File[] logFiles = mainLogDir.listFiles();
            for (final File log : logFiles) {
                logsList.add(log);
            }
        }

        final File androidLogDir = Logger3.getLogDir();
        if (androidLogDir != null && androidLogDir.exists() && androidLogDir.isDirectory()) {
            for (final File log : androidLogDir.listFiles()) {
                logsList.add(log);
            }
        }

        // Logs go under the last package segment. Example: "com.cyroria.signatus" gives the folder
        // "signatus".
        final String packageName = context.getPackageName();
        final int i = packageName.lastIndexOf(".");
        // The log files of both loggers share one folder, so files with the same name in both
        // directories collide.
        mapFiles.put(packageName.substring(i + 1), logsList);

        File retFile = zipFiles(temp, mapFiles);

        LOG.info("Export log done. File:" + retFile);

        return retFile;
    }

    @Override
    public int getActionId() {
        // Sent with the extras to the activity when SignatusPreferenceFragment handles the click.
        return IdResources.ACTION_ZIP_LOG;
    }

    @Override
    public Bundle getActionExtras() {
        final Bundle bundle = new Bundle();
        // Wraps whatever exportLogs returned in onClick, which runs before this is called.
        final FileEntry cn = new FileEntry(exportedLog);
        bundle.putSerializable("ZIP_LOG_FILE_ITEM", cn);
        return bundle;
    }

    @Override
    public void onClick() {
        super.onClick();
        // Runs on the thread that delivered the click and blocks until logcat is read and the
        // archive is written.
        this.exportedLog = exportLogs(getContext());
    }

}
