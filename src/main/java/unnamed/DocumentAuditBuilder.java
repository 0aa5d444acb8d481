/*
 * Builds audit blocks for a document. closeBlock turns a list of audit entries into a JSON record,
 * stores it under its block name in insertion order, and returns two hashes of its bytes joined
 * together. setPdfChecksum later attaches a checksum to a stored block, and getAudit serialises
 * every stored block with blockName, auditData and pdfCheckSum keys. The map is created lazily in
 * closeBlock, so the other two methods need closeBlock to have run first.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentAuditBuilder implements AuditSink {
    public static final Logger2 LOG = new Logger2("DocumentAuditBuilderImpl");

    /**
     * This map is null until the first closeBlock. A repeated block name replaces the stored block
     * but keeps its original position, as LinkedHashMap does.
     */
    public LinkedHashMap<String, AuditBlock> blocks;

    public class AuditBlock {

        public final JSONObject toJson() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("blockName", blockName);
            result.put("auditData", auditData);
            result.put("pdfCheckSum", checksum);
            return result;
        }

        public String blockName;
        public String auditData;
        public String checksum;

        public AuditBlock(String blockName, String auditData) {
            this.blockName = blockName;
            this.auditData = auditData;
        }

        public final void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public static void applyChecksum(AuditBlock block, String checksum) {
            block.setChecksum(checksum);
        }

        public static JSONObject blockToJson(AuditBlock block) throws JSONException {
            return block.toJson();
        }
    }

    @Override
    public String closeBlock(String blockName, String docName, List<AuditCollector.AuditEntry> auditEntries) {
        LOG.debug("closeBlock : " + blockName);
        JSONObject auditData = buildAuditData(docName, auditEntries);
        // Double quotes become single quotes, so {"docName":"a"} is stored and hashed as
        // {'docName':'a'}.
        String result = auditData.toString().replace("\"", "'");
        if (blocks == null) {
            blocks = new LinkedHashMap<>();
        }
        blocks.put(blockName, new AuditBlock(blockName, result));
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
        byte[] byteResult = result.getBytes();
        String compare = null;
        // If either hash fails, the error is logged and null is returned, but the block has
        // already been stored.
        try {
            String hash1 = ByteCodec.primaryHash(byteResult, null);
            String hash2 = ByteCodec.secondaryHash(byteResult, null);
            compare = hash1 + hash2;
        } catch (Exception e) {
            LOG.errorWithException("Error get audit hash", e);
        }
        return compare;
    }


    public final JSONObject buildAuditData(String docName, List<AuditCollector.AuditEntry> list) {
        JSONObject baseJsonResult = new JSONObject();
        try {
            baseJsonResult.putOpt("docName", docName);
            JSONArray data = new JSONArray();

            for (AuditCollector.AuditEntry item : list) {
                JSONObject jsonAuditEntry = new JSONObject();
                jsonAuditEntry.put("action", item.getSource().name());
                jsonAuditEntry.put("message", item.getMessage());
                jsonAuditEntry.put("id", item.getId());
                jsonAuditEntry.put("date", DateFormatter.format(item.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSXXX"));
                data.put(jsonAuditEntry);
            }
            baseJsonResult.put("data", data);
        } catch (Exception e) {
            LOG.errorWithException("Error get audit data", e);
        }
        return baseJsonResult;
    }

    @Override
    public void setPdfChecksum(String blockName, String checkSum) {
        LOG.debug("setPdfChecksum. blockName :"+blockName+",checkSum :"+checkSum);
        // An unknown block name gives null here, and applyChecksum then throws a
        // NullPointerException.
        AuditBlock block = blocks.get(blockName);
        AuditBlock.applyChecksum(block, checkSum);
    }

    @Override
    public JSONArray getAudit() {
        LOG.debug("getAudit");
        JSONArray result = new JSONArray();
        try {
            for (AuditBlock block : blocks.values()) {
                result.put(AuditBlock.blockToJson(block));
            }
        } catch (Exception e) {
            LOG.errorWithException("Error get audit JSON", e);
            // A failure returns null rather than a partial array, and so does a call made before
            // any closeBlock.
            result = null;
        }
        return result;
    }
}
