package unnamed;

/**
 * A node of a linked list of handlers; the pieces only extend it and wrap it when it is removed.
 */
public class LinkedListNode {
}
