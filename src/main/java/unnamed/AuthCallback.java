package unnamed;

/**
 * Told when a credentials screen is cancelled, shown, or has credentials to check.
 */
public interface AuthCallback<T> {

    void onCancel(AuthSession session);

    void onShow(AuthSession session);

    void onSuccess(AuthSession session, T credentials);
}
