/*
 * Wraps PopupWindow so a caller can place its content at given window coordinates over an anchor
 * view, with no gravity applied.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class AnchoredPopupWindow extends PopupWindow {
    public AnchoredPopupWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public void showAt(View anchor, int x, int y) {
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
