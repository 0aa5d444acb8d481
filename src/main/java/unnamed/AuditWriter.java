package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * The wizard's audit log: one line per event (time, event id, channel, text) in audit.log of the
 * app's files folder; export copies it to a path.
 */
public class AuditWriter {

    public final File file;

    public AuditWriter(Context context) {
        file = new File(context.getFilesDir(), "audit.log");
    }

    public synchronized void write(String message, int eventId, String channel) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            FileUtils.writeStringToFile(file, time + ";" + eventId + ";" + channel + ";" + message + "\n", StandardCharsets.UTF_8, true);
        } catch (IOException e) {
            new Logger2("AuditWriter").errorWithException("audit write failed", e);
        }
    }

    public synchronized boolean export(String path) {
        try {
            FileUtils.copyFile(file, new File(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
