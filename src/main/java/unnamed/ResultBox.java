package unnamed;

import kotlin.Result;

/**
 * A result held as kotlin's Result holds it inline: the value itself on success, a failure made
 * by kotlin.ResultKt.createFailure otherwise.
 */
public final class ResultBox {
    public static final Companion Companion = new Companion();

    public static Object box(Object value) {
        return value;
    }

    public static Object success(Object value) {
        return value;
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }

    public static boolean isSuccess(Object result) {
        return !(result instanceof Result.Failure);
    }

    public static final class Companion {
    }
}
