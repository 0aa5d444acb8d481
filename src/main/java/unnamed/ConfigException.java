/*
 * Checked exception type built on ProtocolException that carries only a message.
 */
package unnamed;

import org.apache.http.ProtocolException;

public class ConfigException extends ProtocolException {

    public ConfigException(String message) {
        super(message);
    }
}
