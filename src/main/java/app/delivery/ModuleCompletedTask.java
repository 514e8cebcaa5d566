/*
 * Reports to the remote module service that a module finished within a session, sending only the
 * session id and module name in a Bundle with the shared extra options. Unlike the other notify
 * tasks, it passes a ModuleCompletedCallback. That callback also receives the session id, module
 * name and status, so it holds everything needed to handle the reply.
 */
package app.delivery;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ModuleCompletedTask extends remote.RemoteTask {
    public final int sessionId;
    public final String moduleName;
    public final TaskCompletionSource completionSource;
    /**
     * Not put in the Bundle; it reaches only the callback.
     */
    public final int status;
    public final PackServiceClient service;

    public ModuleCompletedTask(PackServiceClient service, TaskCompletionSource task, int sessionId, String moduleName, TaskCompletionSource completionSource, int status) {
        super(task);
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.completionSource = completionSource;
        this.status = status;
        this.service = service;
    }

    @Override
    public final void execute() {
        try {
            PackServiceClient client = this.service;
            remote.ModuleService moduleService = client.connection.service;
            String packageName = client.packageName;
            int session = this.sessionId;
            String module = this.moduleName;

            Bundle bundle = new Bundle();
            bundle.putInt("session_id", session);
            bundle.putString("module_name", module);
            moduleService.notifyModuleCompleted(packageName, bundle, PackServiceClient.buildExtraOptions(), new ModuleCompletedCallback(this.service, this.completionSource, this.sessionId, this.moduleName, status));
        } catch (RemoteException e) {
            // Logs the exception and fails completionSource with it wrapped, so the caller sees
            // the failure through the task.
            PackServiceClient.logger.errorWithCause(e, "notifyModuleCompleted");
            this.completionSource.trySetException(new RuntimeException(e));
        }
    }
}
