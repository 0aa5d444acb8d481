/*
 * Holds token credentials for a remote session: access and refresh tokens, the access token's
 * expiry as epoch milliseconds, plus URL, root folder id, session id and user name. hasCredentials
 * is true while the access token is valid or, after that, as long as a refresh token exists. The
 * user name is set only through a constructor.
 */
package unnamed;

public class TokenSession extends AuthCredentials {

    public String accessToken;
    public String refreshToken;
    public String rootFolderId;
    public String url;
    public String sessionId;
    public String username;
    public Long expiresAt;

    /**
     * Every field except username starts null, so hasCredentials is false until tokens are set.
     */
    public TokenSession(String userId) {
        username = userId;
    }

    public TokenSession(String url,
                        String accessToken, String refreshToken,
                        String username, Long expiresAt,
                        String rootFolderId, String sessionId) {
        this.url = url;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.username = username;
        this.expiresAt = expiresAt;
        this.rootFolderId = rootFolderId;
        this.sessionId = sessionId;
    }

    @Override
    public boolean hasCredentials() {
        return isAccessTokenValid() || refreshToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getRootFolderId() {
        return rootFolderId;
    }

    public String getUrl() {
        return url;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUsername() {
        return username;
    }

    // The token counts as expired 10 seconds before its expiry time.
    public boolean isAccessTokenValid() {
        // Example: an expiresAt of now plus 15000 leaves 5000 ms to spare and is valid, while now
        // plus 8000 is not. A null expiry means invalid.
        return accessToken != null
                    && expiresAt != null
                    && expiresAt - 10000 > System.currentTimeMillis();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresAt(Long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setRootFolderId(String rootFolderId) {
        this.rootFolderId = rootFolderId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public interface TokenCallback {
        void onResult(Result3<TokenSession> result);
    }
}
