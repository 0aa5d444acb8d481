package unnamed;

import kotlin.ResultKt;

/**
 * Turns a coroutine's exception back into a failed result (as kotlin.ResultKt.createFailure
 * makes it); its stack trace is not recovered, which only debug builds do.
 */
public final class ExceptionUtils {

    public static Object recover(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
