/*
 * Exposes a given Thread through the ThreadProvider contract and returns that same instance each
 * time.
 */
package unnamed;

public final class ThreadWrapper extends ThreadProvider
{

    public final Thread thread;

    public ThreadWrapper( final Thread thread )
    {
        this.thread = thread;
    }

    @Override
    public Thread getThread()
    {
        return thread;
    }

}
