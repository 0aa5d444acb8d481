/*
 * Coroutine context element holding a mutable checked flag, found in a context through the shared
 * KEY instance.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class CheckableItem extends AbstractCoroutineContextElement {

    public static final Creator KEY = new Creator();

    public boolean checked;

    public CheckableItem() {
        super(KEY);
    }

    public static final class Creator implements CoroutineContext.Key<CheckableItem> {
    }

}
