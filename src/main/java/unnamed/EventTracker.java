/*
 * Keeps one process-wide audit trail in static state. trackEvent appends timestamped JSON entries,
 * trackField and getSessionId fill per-field maps, and flush logs the events and then resets all
 * three collections. Most methods synchronize on the class and so share one lock; track takes it
 * through trackEvent. setDocumentName has to be called before flush or getDocumentMetadata for the
 * name to appear in their output.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The audit trail of the open document: its events, field values and one session id per signed
 * field. flush writes the trail to the log and starts a new one.
 */
public class EventTracker {

    public static final Logger2 LOG = new Logger2("EventTracker");

    public static String documentName;
    public static JSONArray events = new JSONArray();
    public static final Map<String, String> fieldValues = new HashMap<>();
    public static final Map<String, String> sessionIds = new HashMap<>();

    public static synchronized void setDocumentName(String name) {
        documentName = name;
    }

    public static void track(Enum<?> event, String message) {
        trackEvent(event, null, message);
    }

    /**
     * A null fieldName or value is left out of the entry, since putOpt skips nulls; if building
     * the entry fails it is still appended, holding whatever keys were put before the error.
     */
    public static synchronized void trackEvent(Enum<?> event, String fieldName, String value) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("event", event.name());
            entry.put("time", System.currentTimeMillis());
            entry.putOpt("field", fieldName);
            entry.putOpt("value", value);
        } catch (Exception e) {
            LOG.errorWithException("Cannot record event", e);
        }
        events.put(entry);
    }

    public static synchronized void trackField(String fieldName, String value) {
        fieldValues.put(fieldName, value);
    }

    /**
     * Returns the same id for a field until flush clears the map; the first call for a field
     * creates and stores a random UUID.
     */
    public static synchronized String getSessionId(String fieldName) {
        String id = sessionIds.get(fieldName);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sessionIds.put(fieldName, id);
        }
        return id;
    }

    /**
     * Returns the live array rather than a copy, so a later trackEvent also changes what the
     * caller holds, while flush swaps in a new array and leaves the old one with the caller.
     */
    public static synchronized JSONArray getAuditData() {
        return events;
    }

    /**
     * The field map is turned into a new JSONObject at call time; a null document name leaves the
     * "document" key out.
     */
    public static synchronized JSONObject getDocumentMetadata() {
        JSONObject metadata = new JSONObject();
        try {
            metadata.putOpt("document", documentName);
            metadata.put("fields", new JSONObject(fieldValues));
        } catch (Exception e) {
            LOG.errorWithException("Cannot build metadata", e);
        }
        return metadata;
    }

    /**
     * The whole event array is logged as JSON text before the reset, so events tracked after flush
     * belong to the next trail.
     */
    public static synchronized void flush() {
        LOG.info("Audit " + documentName + ": " + events);
        events = new JSONArray();
        fieldValues.clear();
        sessionIds.clear();
    }
}
