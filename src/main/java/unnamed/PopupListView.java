package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The list of a drop-down popup that takes touch events forwarded from the view that opened it
 * (appcompat's DropDownListView): the item under a moving finger is pressed, lifting the finger
 * clicks it.
 */
public class PopupListView extends ListView {

    public PopupListView(Context context) {
        super(context);
    }

    /** Returns whether forwarding should go on. */
    public boolean handleForwardedEvent(MotionEvent event, int activePointerId) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return false;
        }
        int position = pointToPosition((int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
        if (position == INVALID_POSITION) {
            return true;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        setSelection(position);
        if (action == MotionEvent.ACTION_UP) {
            performItemClick(child, position, getItemIdAtPosition(position));
            return false;
        }
        return true;
    }
}
