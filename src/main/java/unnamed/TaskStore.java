/*
 * A store interface, itself an XmlNode, that finds and creates records, directories, entries,
 * items and tasks addressed by path or title. It also exposes the root path and session, and can
 * clear all contents.
 */
package unnamed;

public interface TaskStore extends XmlNode {
    StoreLocation findLocation(String path);
    PairMatcher listRecords();
    StoreRecord findRecord(String path);
    org.w3c.dom.Document findDirectory(String path);
    XmlNode wrap(XmlNode node, boolean b);
    StoreNode createRecord(String folder, String recordEntry);
    StoreNode createTempRecord();
    StoreNode createDirectory(String directory);
    StoreEntry findEntry(String str);
    StoreItem findItem(String path);
    EntryHandle createEntry(String folder, String title);
    StoreTask findTask(String title);
    void clearAll();
    String getRootPath();
    NamedResource getSession();
    StoreTask createTask(String file, String content);
}
