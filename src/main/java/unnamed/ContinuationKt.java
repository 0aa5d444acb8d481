/*
 * Returns the interceptor-wrapped form of a coroutine continuation when the continuation is a
 * ContinuationImpl.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

public class ContinuationKt {
    public static final <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        Continuation<T> interceptedContinuation;
        Intrinsics.checkNotNullParameter(continuation, "<this>");

        ContinuationImpl continuationImpl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        // Falls back to the continuation itself when it is not a ContinuationImpl or when
        // intercepted() yields null.
        return (continuationImpl == null || (interceptedContinuation = (Continuation<T>) continuationImpl.intercepted()) == null) ? (Continuation<T>) continuation : interceptedContinuation;
    }
}
