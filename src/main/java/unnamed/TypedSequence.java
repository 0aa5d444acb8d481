/*
 * A marker interface that makes a typed Kotlin Continuation available under this name.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface TypedSequence<T> extends Continuation<T> {
}
