/*
 * Coroutine context element that receives exceptions through handleException;
 * DefaultHandler.DEFAULT is the key under which it is stored and looked up in a CoroutineContext,
 * and DEFAULT_HANDLER is that same key.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends CoroutineContext.Element {
    public static final ExceptionHandler.DefaultHandler DEFAULT_HANDLER = DefaultHandler.DEFAULT;

    void handleException(CoroutineContext coroutineContext, Throwable throwable) throws IllegalAccessException, InvocationTargetException;

    public static final class DefaultHandler implements CoroutineContext.Key<ExceptionHandler> {
        public static final DefaultHandler DEFAULT = new DefaultHandler();
    }
}
