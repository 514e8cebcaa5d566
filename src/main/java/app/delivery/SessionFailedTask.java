/*
 * Tells the remote module service that a session failed, sending only the session id in a Bundle,
 * along with the shared extra options and a ServiceCallback carrying code 3. If the call throws
 * RemoteException, the error is logged and completionSource is failed with it wrapped in a
 * RuntimeException. The caller therefore sees the failure through the task rather than as a thrown
 * exception.
 */
package app.delivery;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class SessionFailedTask extends remote.RemoteTask {
    public final int sessionId;
    public final TaskCompletionSource completionSource;
    public final PackServiceClient service;

    public SessionFailedTask(PackServiceClient service, TaskCompletionSource task, int sessionId, TaskCompletionSource completionSource) {
        super(task);
        this.sessionId = sessionId;
        this.completionSource = completionSource;
        this.service = service;
    }

    @Override
    public final void execute() {
        PackServiceClient client = this.service;
        try {
            remote.ModuleService moduleService = client.connection.service;
            String packageName = client.packageName;
            int session = this.sessionId;


            Bundle bundle = new Bundle();
            bundle.putInt("session_id", session);
            moduleService.notifySessionFailed(packageName, bundle, PackServiceClient.buildExtraOptions(), new ServiceCallback(client, this.completionSource, 3));
        } catch (RemoteException e) {
            PackServiceClient.logger.errorWithCause(e, "notifySessionFailed");
            this.completionSource.trySetException(new RuntimeException(e));
        }
    }
}
