/*
 * Runs submitted commands one after another on a delegate executor, in submission order. Each
 * command is wrapped in a SerialTask whose finally block schedules the next queued task, so a
 * command that throws does not stall the queue. execute starts the chain only when nothing is
 * running. The queue and running are guarded by lock.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {

    public final Executor delegate;
    public final ArrayDeque<SerialTask> tasks;
    public final Object lock;

    public volatile Runnable running;


    public SerialExecutor(final Executor delegate) {
        this.delegate = delegate;
        this.tasks = new ArrayDeque<SerialTask>();
        this.lock = new Object();
    }

    public boolean hasPending() {
        synchronized (this.lock) {
            // Counts only queued tasks; the task currently running has already been removed from
            // the queue.
            return !this.tasks.isEmpty();
        }
    }

    public void scheduleNext() {
        synchronized (this.lock) {
            // Once the queue is empty, running becomes null, which lets the next execute call
            // start the chain again.
            running = tasks.poll();
            if (running != null) {
                delegate.execute(running);
            }
        }
    }

    @Override
    public void execute(final Runnable command) {
        synchronized (this.lock) {
            tasks.add(new SerialTask(this, command));
            // If a task is running, the new one waits, and the running task's SerialTask schedules
            // it when it finishes.
            if (running == null) {
                scheduleNext();
            }
        }
    }

    public static class SerialTask implements Runnable {

        public final SerialExecutor outer;
        public final Runnable runnable;

        public SerialTask(final SerialExecutor outer, final Runnable runnable) {
            this.outer = outer;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } finally {
                outer.scheduleNext();
            }
        }
    }
}
