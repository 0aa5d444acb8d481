/*
 * Runnable base holding a delay and a Scheduler; by default zero delay on Schedulers.DEFAULT.
 */
package unnamed;

public abstract class DelayedTask implements Runnable {

    public long delay;

    public Scheduler scheduler;

    public DelayedTask() {

        this(0, Schedulers.DEFAULT);
    }

    public DelayedTask(long l, Scheduler horizontalScheduler) {

        this.delay = l;

        this.scheduler = horizontalScheduler;
    }
}
