package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Once a long press is detected, events go to the popup list until the gesture ends.
 */
public abstract class LongPressTouchHandler implements View.OnTouchListener, View.OnAttachStateChangeListener {

	/**
	 * Scratch array shared by both offset methods, so these calls must not overlap.
	 */
	public final int[] locationBuffer = new int[2];

	public final View view;
	public final float touchSlop;
	public final int tapTimeout;
	public final int longPressDelay;

	public int activePointerId;
	public boolean active;

	public Runnable tapTask;
	public Runnable longPressTask;

	public LongPressTouchHandler(View view) {
		this.view = view;

		view.setLongClickable(true);
		view.addOnAttachStateChangeListener(this);

		final ViewConfiguration viewConfiguration = ViewConfiguration.get(view.getContext());
		touchSlop = viewConfiguration.getScaledTouchSlop();
		tapTimeout = ViewConfiguration.getTapTimeout();
		// Delay halfway between the tap and long-press timeouts, e.g. 100 and 500 ms give 300 ms.
		longPressDelay = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
	}

	/**
	 * Returns true if the <code>x</code> and <code>y</code> components of the
	 * supplied point are contained within the specified view.
	 * <p>
	 * This is used to determine if touch interaction has moved outside of a
	 * child view and should be canceled.
	 *
	 * @param view
	 *            The view to transform a local point with
	 * @param x
	 *            The local x coordinate to transform
	 * @param y
	 *            The local y coordinate to transform
	 * @param slop
	 *            A slop value, in pixels, that can be used to extend the
	 *            bounds of the supplied view.
	 */
	public static boolean isPointInView(View view, float x, float y, float slop) {
		// Coordinates are view-local, so the bounds run from 0 to width and 0 to height, widened
		// by slop on every side.
		return x >= -slop && y >= -slop && x < view.getRight() - view.getLeft() + slop
				&& y < view.getBottom() - view.getTop() + slop;
	}

	public final void cancelPendingTasks() {
		if (longPressTask != null) {
			view.removeCallbacks(longPressTask);
		}

		if (tapTask != null) {
			view.removeCallbacks(tapTask);
		}
	}

	public abstract ListPopup getPopupWindow();

	public abstract boolean canStartLongPress();

	public boolean dismissPopup() {
		// Should be overridden if needed
		final ListPopup menuPopup = getPopupWindow();
		if (menuPopup != null && menuPopup.isShowing())
			menuPopup.dismiss();

		return true;
	}

	public void cancelLongPress() {
		cancelPendingTasks();

		final View view = this.view;
		if (!view.isEnabled() || view.isLongClickable()) {
			return;
		}

		if (!canStartLongPress()) {
			return;
		}

		// Stops the parent from intercepting, so the rest of the gesture reaches this handler.
		view.getParent().requestDisallowInterceptTouchEvent(true);

		final long now = SystemClock.uptimeMillis();
		// A synthetic CANCEL clears the view's pressed state before the popup takes over.
		final MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		view.onTouchEvent(e);
		e.recycle();

		// From here on, onTouch routes events to the popup.
		active = true;
	}

	public final boolean handlePopupTouch(MotionEvent event) {
		final View src = view;
		final ListPopup popup = getPopupWindow();
		if (popup == null || !popup.isShowing()) {
			return false;
		}

		final PopupListView dst = (PopupListView) popup.getListView();
		if (dst == null || !dst.isShown()) {
			return false;
		}

		// Convert event to popup coordinates. Note that we intentionally don't
		// mutate the original event here since we don't know anything about
		// where this is going or how it will be used later.
		final MotionEvent popupEvent = MotionEvent.obtainNoHistory(event);
		// Moves the event from source-view coordinates to screen coordinates, then into the list's
		// coordinates.
		offsetToScreen(src, popupEvent);
		offsetFromScreen(dst, popupEvent);
		final boolean handled = dst.handleForwardedEvent(popupEvent, activePointerId);
		popupEvent.recycle();

		// All ACTION_UP/DOWN/MOVE events should be consumed if the pointer is
		// still present, even if it wasn't explicitly handled.
		final int actionMasked = event.getActionMasked();
		final boolean keepAlive = actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL;

		return handled && keepAlive;
	}

	public final boolean handlePressEvent(MotionEvent ev) {
		final View view = this.view;
		if (!view.isEnabled()) {
			return false;
		}

		final int actionMasked = ev.getActionMasked();
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
			// Remembers the first pointer, so MOVE events follow only that finger.
			this.activePointerId = ev.getPointerId(0);

			if (tapTask == null)
				tapTask = new TapDisallowRunnable();
			// After tapTimeout the parent is told not to intercept, and after longPressDelay the
			// long-press task runs.
			view.postDelayed(tapTask, tapTimeout);

			if (longPressTask == null)
				longPressTask = new LongPressRunnable();

			view.postDelayed(longPressTask, longPressDelay);

			return false;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			cancelPendingTasks();

			return false;
		case MotionEvent.ACTION_MOVE:
			final int activePointerIndex = ev.findPointerIndex(activePointerId);
			// A negative index means the tracked pointer is gone, and the event is ignored.
			if (activePointerIndex >= 0) {
				final float x = ev.getX(activePointerIndex);
				final float y = ev.getY(activePointerIndex);
				// Moving outside the view plus slop cancels both pending tasks, so no long press
				// fires.
				if (!isPointInView(view, x, y, touchSlop)) {
					cancelPendingTasks();
					view.getParent().requestDisallowInterceptTouchEvent(true);

					return true;
				}
			}
			return false;
		}

		return false;
	}

	public final boolean offsetToScreen(View view, MotionEvent event) {
		final int[] coords = this.locationBuffer;

		view.getLocationOnScreen(coords);
		event.offsetLocation(coords[0], coords[1]);

		return true;
	}

	public final boolean offsetFromScreen(View view, MotionEvent event) {
		final int[] coords = this.locationBuffer;

		view.getLocationOnScreen(coords);
		event.offsetLocation(-coords[0], -coords[1]);

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;

		// Captured first because active is overwritten below; the event that ends forwarding is
		// still reported as consumed.
		final boolean wasActive = active;
		if (wasActive) {
			// The popup window has focus, so we handle events specially
			handled = handlePopupTouch(event) || !dismissPopup();
		} else {
			// Handle events for this view
			handled = handlePressEvent(event) && canStartLongPress();

			// If the popup start, we must consume the events
			if (handled) {
				/*
				 * After long press menu is shown, the dropdown-arrow (View(or
				 * here FakeOverflowLayout)) is still pressed. And
				 * PopupListView is added to the same window which only steals
				 * motion events, i.e. there is no direct interaction between
				 * user with the popup. Therefore, the View should be reset,
				 * i.e. received an ACTION_CANCEL event.
				 */
				final long now = SystemClock.uptimeMillis();
				final MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);

				view.onTouchEvent(e);
				e.recycle();
			}
		}

		// The handler stays active only while events keep being handled.
		active = handled;
		return handled || wasActive;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		// No-op.
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// Clean up.
		active = false;
		// Resets state, so the next gesture starts inactive with no tracked pointer.
		activePointerId = MotionEvent.INVALID_POINTER_ID;

		if (tapTask != null) {
			view.removeCallbacks(tapTask);
		}
	}

	public class TapDisallowRunnable implements Runnable {
		@Override
		public void run() {
			final ViewParent parent = view.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	public class LongPressRunnable implements Runnable {
		@Override
		public void run() {
			cancelLongPress();
		}
	}
}
