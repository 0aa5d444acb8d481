/*
 * Builds a Lazy that runs the initializer on first access, using SynchronizedLazy with null as the
 * second argument.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class LazyKt {
    public static final <T> kotlin.Lazy<T> lazy(Supplier<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazy<>(initializer, null);
    }

}
