/*
 * Iterates ints from start to end inclusive by step as a Kotlin IntIterator; a start already past
 * end in the step's direction gives an empty iterator.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Int Iterator
 */
public final class IntRangeIterator extends kotlin.collections.IntIterator {
    public final int step;
    public final int end;
    public boolean more;
    public int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasElements = true;
        if (step > 0 ? start > end : start < end) {
            hasElements = false;
        }
        this.more = hasElements;
        this.next = hasElements ? start : end;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Only an exact hit on end stops the iterator, so end must be start plus a multiple of
        // step; e.g. (1, 7, 3) yields 1, 4, 7.
        if (value == this.end) {
            if (this.more) {
                this.more = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.more;
    }
}
