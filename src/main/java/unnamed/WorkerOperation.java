package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.Schedulers;
import androidx.work.impl.Scheduler;
import androidx.work.WorkInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Subclasses implement doWork; run records the outcome in future instead of throwing.
 */
public abstract class WorkerOperation implements Runnable {

    public final StateHolder2 future = new StateHolder2();

    /**
     * Cancels work for a given id including its dependents.
     *
     * @param id   The id of the work to cancel.
     * @param work The {@link WorkManagerImpl} instance.
     * @return a {@link WorkerOperation} which cancels underlying work when ran.
     */
    public static WorkerOperation forId(final UUID id,
                                        final WorkManagerImpl work) {
        return new WorkerOperation() {
            @Override
            public void doWork() {
                WorkDatabase database = work.getWorkDatabase();
                // endTransaction in finally rolls back unless setTransactionSuccessful was
                // reached, so the cancellation applies fully or not at all.
                database.beginTransaction();
                try {
                    cancelWorkById(work, id.toString());
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Rescheduling happens only after the transaction has ended.
                onCompleted(work);
            }
        };
    }

    /**
     * Cancels the work registered under the given name.
     *
     * @param name The name of the work.
     * @param work The {@link WorkManagerImpl} instance.
     * @param all  Whether to reschedule work after cancelling.
     * @return a {@link WorkerOperation} which cancels underlying work when ran.
     */
    public static WorkerOperation forName(final String name,
                                           final WorkManagerImpl work,
                                           final boolean all) {
        return new WorkerOperation() {
            @Override
            public void doWork() {
                // Cancel all in one transaction
                WorkDatabase database = work.getWorkDatabase();
                database.beginTransaction();
                try {
                    WorkSpecDao workSpecDao = database.workSpecDao();
                    List<String> ids = workSpecDao.getUnfinishedWorkWithName(name);
                    for (String id : ids) {
                        cancelWorkById(work, id);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // all only controls the reschedule step below.
                if (all) {
                    onCompleted(work);
                }
            }
        };
    }

    /**
     * Cancels work by id.  This method performs the actual cancellation.
     *
     * @param workManagerImpl The {@link WorkManagerImpl} instance.
     * @param id              The id of the work.
     */
    public void cancelWorkById(WorkManagerImpl workManagerImpl, String id) {

        // Cancel the work and its dependents
        cancelWorkChain(workManagerImpl.getWorkDatabase(), id);

        // Stop the work if it is running.
        workManagerImpl.getProcessor().stopWork(id);

        // Schedulers are told after the database state is changed and the running work is stopped.
        for (Scheduler scheduler : workManagerImpl.getSchedulers()) {
            scheduler.cancel(id);
        }
    }

    /**
     * @return The {@link Result4}.
     */
    public Result4 getFuture() {
        return future;
    }

    public abstract void doWork();

    @Override
    public void run() {
        try {
            // Any Throwable, errors included, becomes a failure result; run itself never throws.
            doWork();
            future.setState(Result4.SUCCESS);
        } catch (Throwable throwable) {
            future.setState(new Result4.ResultState.Failure(throwable));
        }
    }

    public final void cancelWorkChain(WorkDatabase workDatabase,
                                      String id) {
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        DependencyDao dependencyDao = workDatabase.dependencyDao();
        LinkedList<String> idsToProcess = new LinkedList<>();
        idsToProcess.add(id);
        // Breadth-first walk from id over all dependents. Dependents are queued even when the
        // current work already finished, so the whole chain is visited.
        while (!idsToProcess.isEmpty()) {
            String currentId = idsToProcess.remove();
            WorkInfo.State state = workSpecDao.getState(currentId);
            // Finished work keeps its final state; anything else, including work already
            // cancelled, is set to CANCELLED.
            if (state != WorkInfo.State.SUCCEEDED && state != WorkInfo.State.FAILED) {
                workSpecDao.setState(WorkInfo.State.CANCELLED, currentId);
            }
            // Process dependencies as well.
            idsToProcess.addAll(dependencyDao.getDependentWorkIds(currentId));
        }
    }

    public void onCompleted(WorkManagerImpl workManagerImpl) {
        Schedulers.schedule(
            workManagerImpl.getConfiguration(),
            workManagerImpl.getWorkDatabase(),
            workManagerImpl.getSchedulers());
    }
}
