/*
 * Holds a trace-state entry list, stored as given; equality and hashing depend only on that list.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * Tracestate
 */
public final class TraceState extends AbstractTraceState {

  public final List<Object> entries;

  public TraceState(List<Object> entries) {
    Objects.requireNonNull(entries, "Null entries");
    this.entries = entries;
  }

  @Override
  public List<Object> getEntries() {
    return entries;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AbstractTraceState with equal entries counts as equal, not only this class.
    if (o instanceof AbstractTraceState) {
      AbstractTraceState that = (AbstractTraceState) o;
      return this.entries.equals(that.getEntries());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // The hash is (1 * 1000003) XOR the list's hash.
    h$ *= 1000003;
    h$ ^= entries.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "Tracestate{"
        + "entries=" + entries
        + "}";
  }

}
