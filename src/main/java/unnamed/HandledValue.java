package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A successful result together with the handler to call if the coroutine is cancelled.
 */
public final class HandledValue {
    public final Object result;
    public final Function1<? super Throwable, Unit> onCancellation;

    public HandledValue(Object result, Function1<? super Throwable, Unit> onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }

    @Override
    public String toString() {
        return "HandledValue(result=" + result + ", onCancellation=" + onCancellation + ")";
    }
}
