/*
 * Keeps the nested-scrolling state for one view and forwards its scroll and fling events through
 * ViewParentCompat to the ancestor that accepted a nested scroll. startNestedScrollForType walks
 * up the parents to find and record that ancestor for each type. The dispatch methods report
 * deltas and velocities to it, and stopNestedScrollForType notifies it and forgets it. Dispatch
 * does nothing while nested scrolling is disabled or no parent is recorded for the type. Methods
 * without a type argument use type 0.
 */
package unnamed;

import android.view.View;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;
import android.view.ViewParent;

/**
 * Helper for nested scrolling.
 */

public class NestedScrollingHelper {

    /**
     * Ancestor recorded for type 0, and on the next line for type 1. Each is null while no
     * ancestor has accepted.
     */
    public ViewParent nestedScrollingParentTouch;
    public ViewParent nestedScrollingParentNonTouch;
    public boolean isNestedScrollingEnabled;

    public final View view;

    public NestedScrollingHelper(View view) {
        this.view = view;
    }

    /**
     * Flings go only to the type 0 parent. The result is that parent's answer, or false when
     * scrolling is disabled or there is no parent.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (!isNestedScrollingEnabled()) {
            return false;
        }

        ViewParent parent = getParentForType(0);

        if (parent != null) {
            return ViewParentCompat.onNestedFling(parent, view, velocityX, velocityY, consumed);
        }

        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (!isNestedScrollingEnabled()) {
            return false;
        }

        ViewParent parent = getParentForType(0);

        if (parent != null) {
            return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
        }

        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScrollWithType(dx, dy, consumed, offsetInWindow, 0);
    }

    public boolean dispatchNestedPreScrollWithType(int dx, int dy, int[] consumed, int[] offsetInWindow,
                                                   int type) {
        if (!isNestedScrollingEnabled()) {
            return false;
        }

        ViewParent parent = getParentForType(type);

        if (parent == null) {
            return false;
        }

        // With no motion nothing is dispatched, and the window offset is reported as zero.
        if (dx != 0 || dy != 0) {
            int startX = 0;
            int startY = 0;
            if (offsetInWindow != null) {
                view.getLocationInWindow(offsetInWindow);
                startX = offsetInWindow[0];
                startY = offsetInWindow[1];
            }

            // A null consumed array is replaced by the shared temporary so the parent has
            // somewhere to write. Either array is zeroed first so only this pass's consumption
            // counts.
            if (consumed == null) {
                consumed = getTempNestedScrollConsumed();
            }
            consumed[0] = 0;
            consumed[1] = 0;

            ViewParentCompat.onNestedPreScroll(parent, view, dx, dy, consumed, type);

            // The offset is the view's window location after the parent's reaction minus the
            // location before. For example, y of 100 before and 80 after gives offsetInWindow[1] =
            // -20.
            if (offsetInWindow != null) {
                view.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] -= startX;
                offsetInWindow[1] -= startY;
            }

            // True only when the parent consumed part of dx or dy.
            return consumed[0] != 0 || consumed[1] != 0;
        } else if (offsetInWindow != null) {
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
        }

        return false;
    }

    public void dispatchNestedScrollWithType(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                             int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, type, consumed);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                             int dyUnconsumed, int[] offsetInWindow){
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, 0, null);
    }

    public final boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                                 int dyUnconsumed, int[] offsetInWindow,
                                                 int type, int[] consumed) {
        if(isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(type);
            if(parent == null) {
                return false;
            }

            if(dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Unlike the pre-scroll path, a consumed array supplied by the caller is passed on
                // without being zeroed. Only the temporary array is cleared.
                if (consumed == null) {
                    consumed = getTempNestedScrollConsumed();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                ViewParentCompat.onNestedScroll(parent, view, dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed, type, consumed);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                // True whenever any delta was dispatched, whatever the parent consumed.
                return true;
            } else if (offsetInWindow != null) {
                // No motion, no dispatch. Keep offsetInWindow up to date.
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    /**
     * Type 0 maps to the touch field, 1 to the non-touch field, and any other type to null, which
     * makes dispatch for that type return false.
     */
    public final ViewParent getParentForType(int type) {
        switch (type) {
            case 0:
                return nestedScrollingParentTouch;
            case 1:
                return nestedScrollingParentNonTouch;
            default:
                return null;
        }
    }

    /*
     * Temporary variable to avoid instantiating a new array every time.
     */
    public int[] tempNestedScrollConsumed;

    /**
     * Allocated once and reused by every dispatch, so its contents are only valid until the next
     * call.
     */
    public final int[] getTempNestedScrollConsumed() {
        if (tempNestedScrollConsumed == null) {
            tempNestedScrollConsumed = new int[2];
        }
        return tempNestedScrollConsumed;
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParentForType(0);
    }

    public boolean hasNestedScrollingParentForType(int type) {
        return getParentForType(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return isNestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // If scrolling was enabled, the view's nested scroll is stopped before the flag changes,
        // even when enabled is passed as true again.
        if (isNestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(view);
        }
        isNestedScrollingEnabled = enabled;
    }

    public final void setParentForType(int type, ViewParent parent) {
        switch (type) {
            case 0:
                nestedScrollingParentTouch = parent;
                break;
            case 1:
                nestedScrollingParentNonTouch = parent;
                break;
        }
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScrollForType(axes, 0);
    }

    public boolean startNestedScrollForType(int axes, int type) {
        // A parent already recorded for this type counts as started, without asking the ancestors
        // again.
        if (hasNestedScrollingParentForType(type)) {
            return true;
        }

        if (isNestedScrollingEnabled()) {
            ViewParent p = view.getParent();
            View child = view;
            while (p != null) {
                // child is the direct child of p on the path to view, and it only advances when p
                // is itself a View. The first ancestor that accepts is recorded before
                // onNestedScrollAccepted is sent.
                if (ViewParentCompat.onStartNestedScroll(p, child, view, axes, type)) {
                    setParentForType(type, p);
                    ViewParentCompat.onNestedScrollAccepted(p, child, view, axes, type);
                    return true;
                }
                if (p instanceof View) {
                    child = (View) p;
                }
                p = p.getParent();
            }
        }
        return false;
    }

    public void stopNestedScroll() {
        stopNestedScrollForType(0);
    }

    public void stopNestedScrollForType(int type) {
        // This is not gated by isNestedScrollingEnabled, so a recorded parent is still notified
        // and cleared after disabling. With no parent recorded this does nothing.
        ViewParent parent = getParentForType(type);
        if(parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, view, type);
            setParentForType(type, null);
        }
    }
}
