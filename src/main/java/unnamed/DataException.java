/*
 * IOException subtype that carries only a message string.
 */
package unnamed;

import java.io.IOException;

public class DataException extends IOException {
    public DataException(String str) {
        super(str);
    }
}
