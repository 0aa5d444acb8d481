package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * Each method acts on the sidecar file named after a document path with ".metadata" appended.
 */
public class MetadataFileHandler implements MetadataHandler {

    /**
     * Logger for class
     */
    public static final Logger2 LOG = new Logger2("MetadataHandlerImpl");

    public MetadataFileHandler() {
    }

    @Override
    public boolean createMetadata(String key1, String key2) {
        // A path that PathUtils.hasSuffix reports as ending in ".metadata" gets no sidecar of its
        // own and returns false.
        if (!PathUtils.hasSuffix(key1, ".metadata")) {
            LOG.debug("Create metadata: Document file:" + key1 + ",Metadata:" + key2);
            try {
                // Create the *.metadata file with the defined metaobjects.
                new FileEntry(metadataFile(key1)
                    ).createFile(key2);
                return true;
            } catch (IOException e) {
                LOG.error("Error write metadata.Document file:" + key1);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onCopied(String key1, String key2) {
        // Only the source sidecar's existence is checked; FileUtils.copyFile overwrites a sidecar
        // already at the destination.
        File f = metadataFile(key1);
        if (f.exists()) {
            try {
                FileUtils.copyFile(f, metadataFile(key2));
                return true;
            } catch (IOException e) {
                LOG.error("Error copy metadata.Document file:" + key1);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onRenamed(String key1, String key2) {
        File f1 = metadataFile(key1);
        File f2 = metadataFile(key2);
        if (f1.exists()) {
            // File.renameTo reports failure only through its return value, which is logged and
            // passed back to the caller.
            boolean result = f1.renameTo(f2);
            if (!result) {
                LOG.error("Error rename metadata.Document file:" + key1);
            }
            return result;
        }
        return false;
    }

    /**
     * Add or merge the metadata-string with existing ones
     * in the metadata file of the given document.
     */
    @Override
    public boolean addMetadata(final String documentFilename, final String metaFile) {
        LOG.debug("addMetadata for file :" + documentFilename);
        LOG.debug("Metadata :" + metaFile);
        try {
            // Parsing comes first, so malformed JSON throws into the catch and returns false
            // before the sidecar is touched.
            JSONObject newMetadata = new JSONObject(metaFile);
            File location = metadataFile(documentFilename);
            VirtualFile existingMetaFile = new FileEntry(location);
            if (existingMetaFile.exists()) {
                String oldMetaData = existingMetaFile.readText("UTF-8");
                JSONObject previousMetadata = new JSONObject(oldMetaData);
                // New keys overwrite same-named old keys and all other old keys are kept; old
                // {"a":"1","b":"2"} merged with new {"b":"3"} gives {"a":"1","b":"3"}.
                Iterator<String> it = newMetadata.keys();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    previousMetadata.put(key, newMetadata.opt(key));
                }
                newMetadata = previousMetadata;
            }
            // The merged object, or the new one when no sidecar existed, is written back to the
            // same sidecar path.
            existingMetaFile.createFile(newMetadata.toString());
            return true;
        } catch (Exception e) {
            LOG.errorWithException("Error add metadata", e);
            return false;
        }
    }


    @Override
    public boolean onDeleted(final String filename) {
        File location = metadataFile(filename);
        if (location.exists()) {
            // A failed delete and a missing sidecar both return false, so callers cannot tell the
            // two apart from the result.
            boolean wasDeleted = location.delete();
            if (!wasDeleted) {
                LOG.error("Error delete metadata.Document file:" + filename);
            }
            return wasDeleted;
        }
        return false;
    }

    @Override
    public Map<String, String> loadAttributes(String filename) {
        Map<String, String> collectedMetaData = new HashMap<String, String>();
        File location = metadataFile(filename);
        if (location.exists()) {
            try {
                String metadata = new FileEntry(location).readText("UTF-8");
                JSONObject json = new JSONObject(metadata);
                Iterator<String> it = json.keys();
                String key;
                String value;
                while (it.hasNext()) {
                    key = it.next();
                    // An exception part way through stops the loop, but the entries gathered so
                    // far are still returned.
                    value = json.getString(key);
                    if ("filename".equals(key)) {
                        // The stored value is ignored and replaced by the document's own file
                        // name; "docs/report.pdf" gives "report.pdf", and getName also drops any
                        // part before a backslash.
                        value = org.apache.commons.io.FilenameUtils.getName(filename.substring(filename.lastIndexOf('/') + 1));
                    }
                    collectedMetaData.put(key, value);
                }
            } catch (Exception e) {
                LOG.errorWithException("Error collect metadata.Document file:" + filename, e);
            }
        }
        return collectedMetaData;
    }

    @Override
    public boolean onMoved(final String filename1, final String filename2) {
        File f1 = metadataFile(filename1);
        File f2 = metadataFile(filename2);

        if (f1.exists()) {
            try {
                // Unlike onRenamed, this goes through FileOps.moveFile, and an IOException
                // there becomes false.
                FileUtils.moveFile(f1, f2);
                return true;
            } catch (IOException e) {
                LOG.error("Error move metadata.Document file:" + filename1);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean copyMetadata(String key1, String key2) {
        // Same copy behaviour as onCopied.
        return onCopied(key1, key2);
    }

    public File metadataFile(final String name) {
        // The suffix is appended to the whole path, so "dir/a.pdf" maps to "dir/a.pdf.metadata",
        // and relative paths resolve against the working directory.
        return new File(name + ".metadata");
    }
}
