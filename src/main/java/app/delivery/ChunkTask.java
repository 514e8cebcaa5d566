/*
 * Issues one of two per-chunk calls on the remote module service held by the client's connection:
 * reporting a chunk as transferred, or asking for the chunk's file descriptor. Both paths put the
 * session id, module name, slice id and chunk number into a Bundle under the same keys. Both pass
 * the shared extra options and a ServiceCallback bound to completionSource. A RemoteException from
 * either call is logged and fails completionSource instead of propagating out of execute.
 */
package app.delivery;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ChunkTask extends remote.RemoteTask {
    // 0 notifies a transferred chunk, any other value requests the chunk's file descriptor.
    public final int kind;
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final int chunkNumber;
    /**
     * Given to the ServiceCallback, and failed directly in execute when the remote call throws.
     */
    public final TaskCompletionSource completionSource;
    public final PackServiceClient service;

    /**
     * The task argument goes only to the superclass and is kept apart from completionSource, which
     * is the source this class fails on error.
     */
    public ChunkTask(PackServiceClient service, TaskCompletionSource task,
                     int sessionId, String moduleName, String sliceId,
                     int chunkNumber, TaskCompletionSource completionSource, int kind) {
        super(task);
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.completionSource = completionSource;
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                PackServiceClient service = this.service;
                try {
                    remote.ModuleService moduleService = service.connection.service;
                    String packageName = service.packageName;
                    int session = sessionId;
                    String module = moduleName;
                    String slice = sliceId;
                    int chunk = chunkNumber;

                    Bundle bundle = new Bundle();
                    bundle.putInt("session_id", session);
                    bundle.putString("module_name", module);
                    bundle.putString("slice_id", slice);
                    bundle.putInt("chunk_number", chunk);
                    // Differs from the descriptor path only in the remote method and the
                    // callback's code: 2 here, 1 there.
                    moduleService.notifyChunkTransferred(packageName, bundle, PackServiceClient.buildExtraOptions(), new ServiceCallback(service, completionSource, 2));
                } catch (RemoteException e) {
                    PackServiceClient.logger.errorWithCause(e, "notifyChunkTransferred");
                    // trySetException leaves an already completed source unchanged instead of
                    // throwing, so a late failure cannot crash execute.
                    completionSource.trySetException(new RuntimeException(e));
                }
                break;
            default:
                int chunk = chunkNumber;
                PackServiceClient client = this.service;
                try {
                    remote.ModuleService moduleService = client.connection.service;
                    String packageName = client.packageName;

                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("session_id", sessionId);
                    bundle2.putString("module_name", moduleName);
                    bundle2.putString("slice_id", sliceId);
                    bundle2.putInt("chunk_number", chunk);
                    moduleService.getChunkFileDescriptor(packageName, bundle2, PackServiceClient.buildExtraOptions(), new ServiceCallback(client, completionSource, 1));
                } catch (RemoteException e2) {
                    // Unlike the notify path, this logs the request's arguments but not the
                    // exception itself; the exception still reaches the caller through
                    // completionSource.
                    PackServiceClient.logger.error("getChunkFileDescriptor(%s, %s, %d, session=%d)", moduleName, sliceId, chunk, sessionId);
                    completionSource.trySetException(new RuntimeException(e2));
                }
                break;
        }
    }
}
