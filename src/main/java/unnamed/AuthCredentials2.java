/*
 * Pairs an HttpClient auth scheme with the credentials to use with it; Args.notNull rejects a null
 * for either with an IllegalArgumentException before any field is set.
 */
package unnamed;

import org.apache.http.auth.AuthScheme;
import org.apache.http.util.Args;

/**
 * 認証情報
 */
public final class AuthCredentials2 {

    public final AuthScheme authScheme;

    public final Credentials userCredentials;

    public AuthCredentials2(final AuthScheme authScheme, final Credentials userCredentials) {
        Args.notNull(authScheme, "Auth scheme");
        Args.notNull(userCredentials, "User credentials");
        this.authScheme = authScheme;
        this.userCredentials = userCredentials;
    }

    public AuthScheme getAuthScheme() {
        return authScheme;
    }

    public Credentials getUserCredentials() {
        return userCredentials;
    }

    @Override
    public String toString() {
        // Only the scheme is rendered, so the credentials stay out of the string.
        return authScheme.toString();
    }

}
