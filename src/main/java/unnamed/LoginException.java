/*
 * A checked exception that carries only a message, with no cause.
 */
package unnamed;

public class LoginException extends Exception {

    public LoginException(String message) {
        super(message);
    }
}
