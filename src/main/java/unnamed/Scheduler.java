package unnamed;

/**
 * The context a {@link DelayedTask} runs in; it is told when each task has finished.
 */
public interface Scheduler {
    void finishTask();
}
