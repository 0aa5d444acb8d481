/*
 * Read-only view of an error: its short code, location and message.
 */
package unnamed;

public interface ErrorReport {
    short getCode();

    ErrorLocation getLocation();

    String getMessage();
}
