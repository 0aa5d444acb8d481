/*
 * Static helpers that copy an Iterable into lists, sets and pair lists, each first checking its
 * receiver for null through Kotlin's Intrinsics. toList and toSet pick a result by the source's
 * size when it is a Collection: an empty or single-element result for sizes 0 and 1, and a fresh
 * copy otherwise. For other Iterables they fill a mutable container through toCollection and let
 * the Kotlin library shrink it. toMutableList and copyToArrayList always return a new ArrayList.
 */
package unnamed;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtilsKt extends BaseCollectionUtils {
    /**
     * Adds each element in iteration order and returns the same destination instance, so callers
     * can use the result directly. Whether repeats are kept is decided by the destination's own
     * add rules.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            T item = (T) iterator.next();
            destination.add(item);
        }
        return destination;
    }

    public static final <T> List<T> toList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            switch (collection.size()) {
                case 0:
                    return CollectionsKt.emptyList();
                case 1:
                    // For a List the single element is read by index, avoiding an iterator; other
                    // collections take the iterator's first element.
                    return CollectionsKt.listOf(iterable instanceof List ? (T) ((List) iterable).get(0) : iterable.iterator().next());
                default:
                    return copyToArrayList((Collection<? extends T>) collection);
            }
        } else {
            // The size is unknown up front, so the elements are first gathered into an ArrayList;
            // optimizeReadOnlyList then swaps in an empty or single-element list for sizes 0 and
            // 1.
            return CollectionsKt.optimizeReadOnlyList(toMutableList(iterable));
        }
    }


    public static final <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? copyToArrayList((Collection<? extends T>) iterable) : (List) toCollection(iterable, new ArrayList<T>());
    }

    public static final <T> List<T> copyToArrayList(Collection<? extends T> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return new ArrayList(collection);
    }

    public static final <T> Set<T> toSet(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            switch (collection.size()) {
                case 0:
                    return SetsKt.emptySet();
                case 1:
                    return SingletonSets.singletonSet(iterable instanceof List ? (T) ((List) iterable).get(0) : iterable.iterator().next());
                default:
                    // LinkedHashSet keeps first-seen order and drops repeats, so [b, a, b] becomes
                    // [b, a]; mapCapacity sizes it so the given count fits without rehashing.
                    return (Set) toCollection(iterable, new LinkedHashSet<T>(MapsKt.mapCapacity(collection.size())));
            }
        } else {
            return SetsKt.optimizeReadOnlySet((Set) toCollection(iterable, new LinkedHashSet<T>()));
        }
    }

    public static final <T, R> List<Pair<T, R>> zip(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(other, "other");
        Iterator first = iterable.iterator();
        Iterator second = other.iterator();
        // Capacity is the smaller of the two sizes, using 10 for a side that is not a Collection.
        ArrayList list = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(iterable, 10), CollectionsKt.collectionSizeOrDefault(other, 10)));

        // Stops at the shorter input: zipping [1, 2, 3] with [a, b] gives [(1, a), (2, b)] and
        // leaves 3 unread.
        while (first.hasNext() && second.hasNext()) {
            T t = (T) first.next();
            R r = (R) second.next();
            list.add(TuplesKt.to(t, r));
        }
        return list;
    }

}
