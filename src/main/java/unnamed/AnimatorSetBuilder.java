package unnamed;

import android.view.View;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.core.view.ViewPropertyAnimatorCompat;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Groups several {@link ViewPropertyAnimatorCompat} objects so that they can be configured and started together.
 *
 * Invoking {@link #then(ViewPropertyAnimatorCompat, ViewPropertyAnimatorCompat)} lets an {@link ViewPropertyAnimatorCompat} start after another has run for its duration.
 * Call {@link #markNotStarted()} to use this {@link AnimatorSetBuilder} again.
 */
public class AnimatorSetBuilder {
	/**
	 * A negative duration leaves each animation's own duration untouched.
	 */
	public long duration = -1;
	public Interpolator interpolator;
	public ViewLifecycleListener listener;
	public final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<ViewPropertyAnimatorCompat>();
	public boolean started;
	/**
	 * Attached to the animations only if a listener was set before start. Reports the end once
	 * every animation has ended, then resets; reports a cancel only once until reset.
	 */
	public final ViewPropertyAnimatorListenerAdapter listenerProxy = new ViewPropertyAnimatorListenerAdapter() {

		int endCount;
		boolean cancelled = false;

		@Override
		public void onAnimationEnd(final View view) {
			endCount++;
			// Compared against the list size at end time, so every added animation must end for
			// the listener to hear it.
			if (endCount == animators.size()) {
				// everything ended
				if (listener != null) listener.onViewDetached(null);
				reset();
			}
		}

		@Override
		public void onAnimationCancel(final View view) {
			// Several animations may be cancelled together; the listener is told once.
			if (cancelled) return;
			cancelled = true;
			if (listener != null) listener.onViewRecycled(null);
		}

		private void reset() {
			endCount = 0;
			cancelled = false;
			markNotStarted();
		}
	};

	/**
	 * Ends all existing animations. Does nothing if this {@link AnimatorSetBuilder} has not yet started.
	 */
	public void end() {
		if (!started) return;
		for (final ViewPropertyAnimatorCompat animation : animators)
			animation.cancel();
		started = false;
	}

	/**
	 * Marks this {@link AnimatorSetBuilder} as not yet started.
	 */
	public void markNotStarted() {
		started = false;
	}

	/**
	 * Adds an animation unless this {@link AnimatorSetBuilder} has already started.
	 */
	public AnimatorSetBuilder add(final ViewPropertyAnimatorCompat animation) {
		if (!started) animators.add(animation);
		return this;
	}

	/**
	 * Given two animators, delays the second by the duration of the first one.
	 * 
	 * @see #add(ViewPropertyAnimatorCompat)
	 */
	public AnimatorSetBuilder then(final ViewPropertyAnimatorCompat firstAnimation, final ViewPropertyAnimatorCompat secondAnimation) {
		// Unlike add, this ignores started. The delay uses the first animation's duration at this
		// call, so a later setDuration applied in start does not change it.
		animators.add(firstAnimation);
		secondAnimation.setStartDelay(firstAnimation.getDuration());
		animators.add(secondAnimation);
		return this;
	}

	/** Sets the duration of all {@link ViewPropertyAnimatorCompat} objects. */
	public AnimatorSetBuilder setDuration(final long duration) {
		if (!started) this.duration = duration;
		return this;
	}

	/** Sets the {@link Interpolator} to be used by all animations. */
	public AnimatorSetBuilder setInterpolator(final Interpolator interpolator) {
		if (!started) this.interpolator = interpolator;
		return this;
	}

	/** Sets the listener to be notified when the animations start and when all of them have ended. */
	public AnimatorSetBuilder setListener(final ViewLifecycleListener listener) {
		if (!started) this.listener = listener;
		return this;
	}

	/**
	 * Starts the animations, applying the common settings to each of them. If the
	 * animations have already been started, this method does nothing.
	 */
	public void start() {
		if (started) return;
		for (final ViewPropertyAnimatorCompat animation : animators) {
			if (duration >= 0) animation.setDuration(duration);
			if (interpolator != null) animation.setInterpolator(interpolator);
			if (listener != null) {
				animation.setListener(listenerProxy);
			}
			animation.start();
		}
		started = true;
	}
}
