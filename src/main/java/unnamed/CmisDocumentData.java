package unnamed;

import org.apache.chemistry.opencmis.client.api.Document;

/**
 * A CMIS document downloaded into the cache: the document (the working copy when checked out),
 * its id, the cached file and the key it is encrypted with.
 */
public class CmisDocumentData {

    public Document document;
    public String checkedOutDocumentId;
    public String filePath;
    public byte[] key;

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setCheckedOutDocumentId(String checkedOutDocumentId) {
        this.checkedOutDocumentId = checkedOutDocumentId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
