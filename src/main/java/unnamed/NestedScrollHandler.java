/*
 * Callbacks for a nested scrolling parent: a start request, acceptance, a pre-scroll with a
 * consumed out-array, a scroll with consumed and unconsumed distances, and stop.
 */
package unnamed;

import android.view.View;

public interface NestedScrollHandler {

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    boolean onStartNestedScroll(View child, View target, int nestedScrollAxis, int type);

    void onNestedScrollAccepted(View child, View target, int nestedScrollAxis, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

}
