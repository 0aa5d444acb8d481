/*
 * Keeps a set of listeners and the current Context. A listener added while a context is set is
 * told at once, and setContext tells every registered listener. The copy-on-write set lets
 * setContext iterate while other threads add listeners, and it ignores duplicate adds.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextListenerRegistry
{
    public final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    public volatile Context context;

    public void addListener(ContextListener listener)
    {
        if (context != null)
        {
            listener.onContextAvailable(context);
        }
        listeners.add(listener);
    }

    public void clearContext()
    {
        // Clearing the context notifies no one; it only stops later addListener calls from firing
        // immediately.
        this.context = null;
    }

    public void setContext(Context context)
    {
        this.context = context;
        for (ContextListener listener: listeners)
        {
            listener.onContextAvailable(context);
        }
    }
}
