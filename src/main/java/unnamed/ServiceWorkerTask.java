/*
 * Runnable that, when run, starts the work identified by workId through the WorkManagerImpl's
 * processor, passing its runtime extras along.
 */
package unnamed;

import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

public class ServiceWorkerTask implements Runnable {

    public WorkManagerImpl service;

    public String workId;

    public WorkerParameters.RuntimeExtras params;

    public ServiceWorkerTask(WorkManagerImpl service, String workId, WorkerParameters.RuntimeExtras params) {

        this.service = service;

        this.workId = workId;

        this.params = params;
    }

    @Override
    public void run() {

        this.service.getProcessor().startWork(this.workId, this.params);
    }
}
