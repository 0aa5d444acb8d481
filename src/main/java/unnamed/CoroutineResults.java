/*
 * Converts between ResultBox-encoded outcomes and the Completion and HandledValue objects used for
 * coroutine state. A failure becomes a Completion carrying its cause, a success passes through or
 * is paired with a handler, and resumeCancellable maps a Completion back through
 * ExceptionUtils.recover.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CoroutineResults {


    /**
     * Both branches end in ResultBox.success, so a Completion's recovered cause is wrapped the
     * same way as a plain value.
     */
    public static final <T> Object resumeCancellable(Object result, Continuation<? super T> continuation) {
        Object returnCode;
        if (result instanceof Completion) {
            ResultBox.Companion companion = ResultBox.Companion;
            returnCode = ExceptionUtils.recover(((Completion) result).cause);
        } else {
            ResultBox.Companion companion2 = ResultBox.Companion;
            returnCode = result;
        }
        return ResultBox.success(returnCode);
    }

    public static final <T> Object toResult(Object obj, TypedSequence<?> typedSequence) {
        Throwable exceptionOrNull = ResultBox.exceptionOrNull(obj);
        return null != exceptionOrNull ? new Completion(exceptionOrNull, false, 2, null) : obj;
    }

    public static Object resumeWithDefault(Object obj, Function1 function1, int i, Object obj2) {
        // Bit 0 of i drops the handler: i = 1 passes null, and i = 0 passes function1.
        return resumeWithHandler(obj, ((i & 1) != 0 ? null : function1));
    }

    public static final <T> Object resumeWithHandler(Object obj, Function1<? super Throwable, Unit> function1) {
        Object handledValue;
        Throwable exceptionOrNull = ResultBox.exceptionOrNull(obj);
        if (null == exceptionOrNull) {
            handledValue = null == function1 ? obj : new HandledValue(obj, function1);
        } else {
            handledValue = new Completion(exceptionOrNull, false, 2, null);
        }
        return handledValue;
    }
}
