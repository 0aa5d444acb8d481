/*
 * Small numeric helpers: int and long min/max, plus a descending integer progression.
 */
package unnamed;

public class MathUtils extends MathBase {
    public static final int min(int a, int b) {
        // When both values are equal either branch gives the same number, so the tie case needs no
        // separate handling.
        return a > b ? b : a;
    }

    public static final int max(int a, int b) {
        return a < b ? b : a;
    }

    public static final long minLong(long a, long b) {
        return a > b ? b : a;
    }

    public static final long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    /**
     * Range from start down to endInclusive, with step -1.
     */
    public static final kotlin.ranges.IntProgression range(int start, int endInclusive) {
        // For example, range(5, 2) yields 5, 4, 3, 2, while range(2, 5) yields nothing because the
        // step is negative.
        return kotlin.ranges.IntProgression.Companion.fromClosedRange(start, endInclusive, -1);
    }
}
