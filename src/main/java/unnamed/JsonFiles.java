package unnamed;

import android.content.Context;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * Reads a JSON object from a file in a folder.
 */
public final class JsonFiles {

    public static final Logger2 logger = new Logger2("JsonFiles");

    /**
     * Returns null when the file is missing or does not hold a JSON object.
     */
    public static JSONObject load(String name, String folder, Context context) {
        File file = new File(folder, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(FileUtils.readFileToString(file, "UTF-8"));
        } catch (Exception e) {
            logger.errorWithException("Error load JSON " + file.getPath(), e);
            return null;
        }
    }
}
