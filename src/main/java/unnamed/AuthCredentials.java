package unnamed;

/**
 * Base of every credential type. expiry comes from the holder's timestamp; null or 0 means none.
 */
public abstract class AuthCredentials implements com.cyroria.signatus.auth.AuthCredentials {

    public Long expiry;

    @Override
    public void setTimestamp(Long timestamp) {
        expiry = (timestamp == null || timestamp == 0) ? null : timestamp;
    }

    @Override
    public boolean isValid() {
        return hasCredentials();
    }

    public boolean hasCredentials() {
        return false;
    }
}
