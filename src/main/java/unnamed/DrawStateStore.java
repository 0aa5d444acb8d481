/*
 * Persists a drawing's per-page view states by Java-serializing the whole page-number map into one
 * file and reading it back. Neither method throws: load falls back to an empty map and save
 * reports the outcome through an optional callback, logging either error.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Reads and writes the page states of a drawing, keyed by page number, as one serialized file.
 */
public class DrawStateStore {
    public static final Logger2 LOG = new Logger2("DrawStateStore");

    /**
     * A missing or unreadable file gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<Integer, ViewState> load(File file) {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // Only the cast to HashMap is checked here; a map holding other key or value types
                // passes and fails later where its entries are used.
                return (HashMap<Integer, ViewState>) in.readObject();
            } catch (Exception e) {
                LOG.errorWithException("Cannot read draw states from " + file, e);
            }
        }
        return new HashMap<>();
    }

    /**
     * Overwrites the file with the full map each time; success starts true and is cleared only by
     * an exception, including one from serializing the content or closing the stream.
     */
    public static void save(File file, HashMap<Integer, ViewState> states, SaveCallback callback) {
        boolean success = true;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(states);
        } catch (Exception e) {
            LOG.errorWithException("Cannot write draw states to " + file, e);
            success = false;
        }
        // The callback runs after the stream has been closed, on the calling thread, and is
        // optional.
        if (callback != null) {
            callback.onSaveFinished(success);
        }
    }

    public interface SaveCallback {
        void onSaveFinished(boolean success);
    }
}
