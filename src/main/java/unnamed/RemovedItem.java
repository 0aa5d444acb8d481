package unnamed;

/**
 * An immutable wrapper. For example, toString gives "Removed[" plus the node's text and "]".
 */
public final class RemovedItem {
  public final LinkedListNode removed;

  public RemovedItem(LinkedListNode removed) {
    this.removed = removed;
  }

  @Override public String toString() {
    return "Removed[" + removed + "]";
  }
}
