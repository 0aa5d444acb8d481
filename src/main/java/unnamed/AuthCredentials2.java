package unnamed;

/**
 * 認証情報
 */
public final class AuthCredentials2 {

    public final AuthMethod authScheme;

    public final Credentials userCredentials;

    /**
     * Both arguments must be non-null and are checked before assignment.
     */
    public AuthCredentials2(final AuthMethod authScheme, final Credentials userCredentials) {
        Args.checkNotNull(authScheme, "Auth scheme");
        Args.checkNotNull(userCredentials, "User credentials");
        this.authScheme = authScheme;
        this.userCredentials = userCredentials;
    }

    public AuthMethod getAuthScheme() {
        return authScheme;
    }

    public Credentials getUserCredentials() {
        return userCredentials;
    }

    @Override
    public String toString() {
        // Shows only the scheme; the credentials are not included.
        return authScheme.toString();
    }

}
