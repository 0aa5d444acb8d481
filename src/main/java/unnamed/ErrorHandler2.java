/*
 * Abstract list node that also acts as a Throwable-to-Unit function; subclasses implement onError.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handler of Throwables.
 */
public abstract class ErrorHandler2 extends LinkedListNode implements Function1<Throwable, Unit> {

    public abstract void onError(Throwable e);

}
