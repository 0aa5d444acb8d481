/*
 * Java forms of two Kotlin array helpers: a List view over an array, and a range copy between
 * arrays. The $default variant fills in omitted arguments from a bitmask.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class ArraysKt extends ArraysBase {
    /**
     * The result comes from java.util.Arrays.asList and is checked for null.
     */
    public static final <T> List<T> asList(T[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        List<T> list = java.util.Arrays.asList(array);
        Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        return list;
    }

    /**
     * Copies elements from startIndex up to but not including endIndex into destination, starting
     * at destinationOffset; the range 2..5 copies 3 elements. Bounds errors come from
     * System.arraycopy.
     */
    public static final <T> T[] copyInto(T[] array, T[] destination, int destinationOffset, int startIndex, int endIndex) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        System.arraycopy(array, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }

    // Bits 2, 4 and 8 of the mask select the default offset, start and end.
    public static Object[] copyInto$default(Object[] array, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        int offset;
        int start;
        int offsetDefault = mask & 2;
        int end;
        if (offsetDefault != 0) {
            offset = 0;
        } else {
            offset = destinationOffset;
        }
        if ((mask & 4) != 0) {
            start = 0;
        } else {
            start = startIndex;
        }
        // Here the branch order is swapped: end becomes array.length when bit 8 is set. Mask 14
        // copies the whole array to offset 0.
        if ((mask & 8) == 0) {
            end = endIndex;
        } else {
            end = array.length;
        }
        return copyInto(array, destination, offset, start, end);
    }


}
