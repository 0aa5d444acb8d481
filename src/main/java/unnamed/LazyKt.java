package unnamed;

public class LazyKt {
    /**
     * The initializer is checked for null before the synchronized lazy holder is built.
     */
    public static final <T> LazyValue<T> lazy(Supplier<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazy<>(initializer, null, 2, null);
    }

}
