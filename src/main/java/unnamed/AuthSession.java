package unnamed;

import android.view.View;

/**
 * The screen that asks for credentials, as its callback sees it.
 */
public interface AuthSession {

    void close();

    void showError(String message);

    <T extends View> T findViewById(int id);
}
