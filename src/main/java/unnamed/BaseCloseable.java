/*
 * Abstract coroutine dispatcher that can also be closed. Its companion key lets a coroutine
 * context lookup find an instance of this subtype under the general dispatcher key.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextKey;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.CoroutineDispatcher;
import java.io.Closeable;

public abstract class BaseCloseable extends CoroutineDispatcher implements Closeable {

    public static final Companion COMPANION = new Companion((DefaultConstructorMarker) null);

    public static final class Companion extends AbstractCoroutineContextKey<CoroutineDispatcher, BaseCloseable> {
        public Companion() {
            // Registers under CoroutineDispatcher.Key and uses SubtypeCaster, which hands back the
            // element only when it is a BaseCloseable and null otherwise.
            super(CoroutineDispatcher.Key, SubtypeCaster.INSTANCE);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
