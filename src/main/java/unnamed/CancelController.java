/*
 * Lets one thread cancel work once while others attach a listener or a platform cancellation
 * signal. A single monitor guards the flags; cancel() copies the callbacks under it and runs them
 * outside it. Meanwhile running stays true, and setListener() waits until it is false.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancelController {
  public OnCancelListener listener;
  public Object signal;
  public boolean cancelled;
  public boolean running;

  public void cancel ()
  {
    OnCancelListener listener;
    Object signal;

    synchronized (this)
    {
      if (this.cancelled) return;
      this.cancelled = true;
      // running is raised before the lock is dropped so that setListener() blocks until both
      // callbacks have finished.
      this.running = true;
      listener = this.listener;
      signal = this.signal;
    }
    try
    {
      if (listener != null)
        listener.onCancel();

      if (signal != null)
        CancellationSignalCompat.cancelSignal(signal);
    }
    finally
    {
      // The finally block clears running and wakes waiters even if a callback throws, so
      // setListener() cannot block forever.
      synchronized (this)
      {
        this.running = false;
        this.notifyAll();
      }
    }
  }

  public boolean isCancelled ()
  {
    synchronized (this)
    {
      return this.cancelled;
    }
  }

  public void setListener (OnCancelListener listener2)
  {
    synchronized (this)
    {
      // wait() releases the monitor, so an in-progress cancel() can finish before the listener is
      // replaced.
      this.waitForIdle();

      if (this.listener == listener2)
        return;

      this.listener = listener2;
      if (!this.cancelled || listener2 == null) return;
    }
    // A listener set after cancellation is invoked at once, outside the lock.
    listener2.onCancel();
  }

  public final void waitForIdle ()
  {
    // The loop rechecks after each wake-up, and interrupts are swallowed. The caller must hold the
    // monitor.
    while (this.running)
    {
      try
      {
        this.wait();
      }
      catch (InterruptedException ignored)
      {
      }
    }
  }

  public static class CancellationSignalCompat
  {
    public static void cancelSignal (final Object signal)
    {
      ((CancellationSignal) signal).cancel();
    }

    public static CancellationSignal createSignal ()
    {
      return new CancellationSignal();
    }
  }

  public interface OnCancelListener
  {
    void onCancel ();
  }
}
