package unnamed;

import java.security.Principal;

/**
 * Pairs a subject identity with its password; both accessors are documented below.
 */
public interface Credentials {
    /**
     * Returns a {@link Principal} representing the subject identity.
     *
     * @return the {@link Principal} representing the subject identity.
     */
    Principal getPrincipal();

    /**
     * Returns the subject password.
     *
     * @return the subject password.
     */
    String getPassword();

}
