/*
 * Collects audit actions for one document in process-wide static state and hands them to a
 * DocumentAuditBuilder, which builds blocks from them and exposes the audit as JSON. init must run
 * first, because it creates the entry list and the builder that addAction, addEntry, closeBlock
 * and getAuditJson all use. clear sets all three back to null. closeBlock passes the collected
 * entries to the builder and then starts a fresh list, so each block covers only the actions added
 * since the previous close.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class AuditCollector {

    public static final Logger2 log = new Logger2("DocumentAuditCollector");

    public static String documentId;
    public static List<AuditEntry> entries;
    public static AuditSink blockBuilder;

    /**
     * One recorded action, stamped with the moment the entry was constructed rather than when its
     * block is closed.
     */
    public static class AuditEntry {
        public Action source;
        public String id;
        public String message;
        public Date date;

        public AuditEntry(Action source, String id, String message) {
            this.source = source;
            this.id = id;
            this.message = message;
            this.date = new Date();
        }

        public Action getSource() {
            return source;
        }

        public Date getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }
    }

    public static void init(String id) {
        log.debug("audit collector init :" + id);
        documentId = id;
        entries = new ArrayList<>();
        blockBuilder = new DocumentAuditBuilder();
    }

    public static void addEntry(String id, String message) {
        blockBuilder.setPdfChecksum(id, message);
    }

    public static void addAction(Action action, String id, String message) {
        if(StringUtils.isNotEmpty(action.name())) {
            log.debug("Add action :" + action.name()+ ", id :" + id+ ", message :" + message);
            entries.add(new AuditEntry(action, id, message));
        }
    }

    public static void clear() {
        log.debug("audit collector clear ");
        documentId = null;
        entries = null;
        blockBuilder = null;
    }

    public static String closeBlock(String licenceFileName) {
        log.debug("Close block :" + licenceFileName);
        String block = blockBuilder.closeBlock(licenceFileName, documentId, entries);
        entries = new ArrayList<>();
        return block;
    }


    public static JSONArray getAuditJson() {
        return blockBuilder.getAudit();
    }


}
