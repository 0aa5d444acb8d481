/*
 * Runs a Runnable when scheduled and always reports completion to its scheduler.
 */
package unnamed;

public final class ScheduledTask extends DelayedTask {
	public final Runnable task;

	public ScheduledTask(Runnable task, long triggerTime, Scheduler scheduler) {
		super(triggerTime, scheduler);
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			// In finally, so finishTask runs even if the task throws.
			scheduler.finishTask();
		}
	}

	@Override
	public String toString() {
		return "Task[" +
			DebugStrings.getClassSimpleName(task) +
			"@" +
			DebugStrings.getHexAddress(task) +
			", " +
			delay + ", " +
			scheduler +
			"]";
	}
}
