/*
 * Told when the file source, and with it its query, changes.
 */
package unnamed;

public interface FileSourceListener {

    void onSourceChanged(FileSource source);
}
