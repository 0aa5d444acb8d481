package unnamed;

import java.util.ArrayList;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.constraints.ConstraintListener;
import java.util.List;

/**
 * Tracks {@code T} state to see which work items are matched and which are not.
 *
 * @param <T> the type of state this tracker watches
 */
public abstract class ConstraintTracker<T> implements ConstraintListener<T> {
  public androidx.work.impl.constraints.trackers.ConstraintTracker<T> holder;

  public T state;
  public ConstraintCallback callback;

  public final List<String> matchedNames = new ArrayList<>();

  public ConstraintTracker(androidx.work.impl.constraints.trackers.ConstraintTracker<T> holder) {
    this.holder = holder;
  }

  public abstract boolean matchesState(T state);
  public abstract boolean matches(WorkSpec item);

  @Override
  public void onConstraintChanged(T state) {
    // The state is stored even when nothing is tracked, so a later update or setCallback reports
    // it.
    this.state = state;
    notifyCallback(callback, this.state);
  }

  /** Returns whether the {@link WorkSpec} is matched by the tracker. */
  public boolean isMatched(String name) {
    // Needs a known state that matches. Before any state arrives, nothing counts as matched.
    return state != null && matchesState(state) && matchedNames.contains(name);
  }

  /** Calculates the names of the {@link WorkSpec}s matched by the tracker. */
  public void update(Iterable<WorkSpec> items) {
    matchedNames.clear();

    for (WorkSpec item : items) {
      if (matches(item)) {
        matchedNames.add(item.id);
      }
    }

    // The tracker listens to the holder only while at least one item matches. An update with no
    // matches unregisters it.
    if (matchedNames.isEmpty()) {
      holder.removeListener(this);
    } else {
      holder.addListener(this);
    }
    notifyCallback(callback, state);
  }

  /** Clears the list of names of tracked matched {@link WorkSpec}s. */
  public void clear() {
    // Clearing does not notify the callback.
    if (!matchedNames.isEmpty()) {
      matchedNames.clear();
      holder.removeListener(this);
    }
  }

  /**
   * Sets the current callback.
   *
   * @param callback The new callback
   */
  public void setCallback(ConstraintCallback callback) {
    // Setting the same callback again sends nothing. A new callback is told the current status at
    // once.
    if (this.callback != callback) {
      this.callback = callback;
      notifyCallback(callback, this.state);
    }
  }

  /**
   * Notifies a {@link ConstraintCallback} and what the current constraint status is.
   *
   * @param callback      The {@link ConstraintCallback} to notify
   * @param state         The current state
   */
  public final void notifyCallback(ConstraintCallback callback, T state) {
    // Callbacks are only notified while at least one item is tracked.
    if (!matchedNames.isEmpty() && callback != null) {
      // A null state counts as a match here, while isMatched returns false for it.
      if (state == null || matchesState(state)) {
        callback.onMatch(matchedNames);
      } else {
        callback.onMismatch(matchedNames);
      }
    }
  }

  /** The listening callbacks for {@link ConstraintTracker}. */
  public interface ConstraintCallback {
    /**
     * Run when constraints are matched.
     *
     * @param matchedNames the names of the matched tasks
     */
    void onMatch(List<String> matchedNames);

    /**
     * Run when constraints aren't matched.
     *
     * @param failedNames the names of the failed tasks
     */
    void onMismatch(List<String> failedNames);
  }
}
