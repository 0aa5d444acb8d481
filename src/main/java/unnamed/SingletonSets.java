package unnamed;

import java.util.Collections;
import java.util.Set;

public class SingletonSets {
    /**
     * Returns an immutable set of exactly one element.
     */
    public static final <T> Set<T> singletonSet(T t) {
        Set<T> setSingleton = Collections.singleton(t);
        f40.d(setSingleton, "singleton(element)");
        return setSingleton;
    }
}
