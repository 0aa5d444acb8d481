/*
 * Computes the last element a stepped int progression reaches before its end, using a modulo that
 * is never negative.
 */
package unnamed;

public final class IntProgressionUtilsKt {
    public static final int progressionDistance(int i, int i2, int i3) {
        int positiveMod = positiveMod(i, i3) - positiveMod(i2, i3);
        return positiveMod(positiveMod, i3);
    }

    /**
     * Example with step 3 from 0 to 10: the distance is (1 - 0) mod 3 = 1, so the last element is
     * 9. With step -3 from 10 to 0, the result is 0 + 1 = 1.
     */
    public static final int progressionLast(int i, int i2, int i3) {
        if (i3 <= 0) {
            if (i3 >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            return i > i2 ? i2 + progressionDistance(i, i2, -i3) : i2;
        }
        return i < i2 ? i2 - progressionDistance(i2, i, i3) : i2;
    }

    public static final int positiveMod(int i, int i2) {
        int i3 = i % i2;
        return i3 < 0 ? i3 + i2 : i3;
    }
}
