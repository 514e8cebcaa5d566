/*
 * Runs one of three actions chosen by kind: cancelling downloads for a list of packs, syncing pack
 * versions, or registering a pending task on a ServiceConnectionManager and starting its
 * connection. The first constructor serves the two client actions; execute casts owner back to
 * PackServiceClient and payload to a List or a HashMap. The second constructor fixes kind at 2 and
 * stores the manager and the task to run. Because owner and payload are typed Object, a payload
 * that does not match kind fails only at the cast in execute.
 */
package app.delivery;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServiceTask extends remote.RemoteTask {
    // 0 cancels downloads, 1 syncs packs, 2 queues a task on the connection manager.
    public final int kind;
    public final Object payload;
    public final TaskCompletionSource completionSource;
    public final Object owner;

    public ServiceTask(PackServiceClient service, TaskCompletionSource task, Object payload, TaskCompletionSource completionSource, int kind) {
        super(task);
        this.kind = kind;
        this.payload = payload;
        this.completionSource = completionSource;
        this.owner = service;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                PackServiceClient service = (PackServiceClient) this.owner;
                List packs = (List) this.payload;


                ArrayList packNames = PackServiceClient.buildModuleList(packs);
                try {
                    service.connection.service.cancelDownloads(service.packageName, packNames, PackServiceClient.buildExtraOptions(), new ServiceCallback(service, this.completionSource, 0));
                } catch (RemoteException e) {
                    PackServiceClient.logger.errorWithCause(e, "cancelDownloads(%s)", packs);
                    this.completionSource.trySetException(new RuntimeException(e));
                }
                break;
            case 1:
                TaskCompletionSource completionSource = this.completionSource;
                PackServiceClient client = (PackServiceClient) this.owner;

                HashMap packVersions = (HashMap) this.payload;
                try {
                    // Uses a StatusCallback rather than a ServiceCallback, and syncPacks takes no
                    // extra options.
                    client.connection.service.syncPacks(client.packageName, PackServiceClient.buildVersionsBundle(packVersions), new StatusCallback(client, completionSource, 0));
                } catch (RemoteException e) {
                    PackServiceClient.logger.errorWithCause(e, "syncPacks");
                    completionSource.trySetException(new RuntimeException(e));
                }
                break;
            default:
                // Holding the manager's lock keeps adding the source, attaching its listener and
                // starting the connection together, relative to other code that uses the same
                // lock.
                synchronized (((remote.ServiceConnectionManager) this.owner).lock) {
                    remote.ServiceConnectionManager connectionManager = (remote.ServiceConnectionManager) this.owner;
                    TaskCompletionSource taskCompletionSource = this.completionSource;
                    connectionManager.pendingSources.add(taskCompletionSource);
                    // Attached to the source's own task with code 7 and the manager, after the
                    // source is already in pendingSources.
                    taskCompletionSource.getTask().addOnCompleteListener(new listeners.TaskCompleteListener(7, connectionManager, taskCompletionSource));

                    // getAndIncrement returns the old count, so the first task sees 0 and logs
                    // nothing. Each later task logs, and the count rises by one every time.
                    if (connectionManager.bindCount.getAndIncrement() > 0) {
                        connectionManager.logger.info("Already connected to the service.");
                    }
                    remote.ServiceConnectionManager.connect(connectionManager, (remote.RemoteTask) this.payload);
                }
                break;
        }
    }

    public ServiceTask(remote.ServiceConnectionManager manager, TaskCompletionSource task, TaskCompletionSource completionSource, remote.RemoteTask pendingTask) {
        super(task);
        this.kind = 2;
        this.completionSource = completionSource;
        this.payload = pendingTask;
        this.owner = manager;
    }
}
