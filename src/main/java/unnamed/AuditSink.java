package unnamed;

import java.util.List;

import org.json.JSONArray;

/**
 * Keeps the audit blocks of a document: each closed block with the hash of its data, and the PDF
 * checksum set on it afterwards.
 */
public interface AuditSink {
    String closeBlock(String blockName, String docName, List<AuditCollector.AuditEntry> auditEntries);

    void setPdfChecksum(String blockName, String checkSum);

    JSONArray getAudit();
}
