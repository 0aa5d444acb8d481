/*
 * Singleton function that casts a coroutine context element to BaseCloseable and returns null for
 * any other element; BaseCloseable's companion key uses it for subtype lookup.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SubtypeCaster extends Lambda<BaseCloseable> implements Function1<CoroutineContext.Element, BaseCloseable> {
    public static final SubtypeCaster INSTANCE = new SubtypeCaster();

    public SubtypeCaster() {
        // Arity 1, matching Function1.
        super(1);
    }

    @Override
    public final BaseCloseable invoke(CoroutineContext.Element element) {
        return element instanceof BaseCloseable ? (BaseCloseable) element : null;
    }
}
