/*
 * Callback for log entries, given a name, integer code and message.
 */
package unnamed;

public interface LogListener {
    void onLog(String name, int code, String message);
}
