/*
 * The two dialog operations the callers need: closing it and finding a view inside it by id.
 */
package unnamed;

import android.view.View;

public interface Dialog {

    void close();

    <T extends View> T findViewById(int id);
}
