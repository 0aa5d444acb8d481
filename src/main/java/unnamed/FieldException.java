/*
 * Config exception subtype that carries only a message and is used for field errors.
 */
package unnamed;

public class FieldException extends ConfigException {
	public FieldException(String message) {
		super(message);
	}
}
