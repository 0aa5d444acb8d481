package unnamed;

/**
 * An immutable wrapper. For example, toString gives "Removed[" plus the segment's text and "]".
 */
public final class RemovedItem {
  public final Segment removed;

  public RemovedItem(Segment removed) {
    this.removed = removed;
  }

  @Override public String toString() {
    return "Removed[" + removed + "]";
  }
}
