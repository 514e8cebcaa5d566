/*
 * Asks the remote service for the states of the named packs. It sends the name list built by
 * buildModuleList and a versions bundle built from packStates. The PackStatesCallback receives the
 * client's storage and state tracker, the listener and completionSource, so the reply is handled
 * there. A RemoteException is logged with the requested names and fails completionSource.
 */
package app.delivery;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import support.LoaderHolder;

public final class PackStatesTask extends remote.RemoteTask {
    public final List packNames;
    public final HashMap packStates;
    public final PackServiceClient service;
    public final LoaderHolder listener;
    public final TaskCompletionSource completionSource;

    public PackStatesTask(PackServiceClient service, TaskCompletionSource task, List packNames, HashMap packStates, TaskCompletionSource completionSource, LoaderHolder listener) {
        super(task);
        this.packNames = packNames;
        this.packStates = packStates;
        this.completionSource = completionSource;
        this.listener = listener;
        this.service = service;
    }

    @Override
    public final void execute() {
        TaskCompletionSource completionSource = this.completionSource;
        PackServiceClient service = this.service;
        List packNames = this.packNames;


        // Built outside the try, so an exception while building the list leaves execute rather
        // than failing completionSource.
        ArrayList packs = PackServiceClient.buildModuleList(packNames);
        try {
            service.connection.service.getPackStates(service.packageName, packs, PackServiceClient.buildVersionsBundle(packStates), new PackStatesCallback(service, completionSource, service.storage, service.stateTracker, listener));
        } catch (RemoteException e) {
            PackServiceClient.logger.errorWithCause(e, "getPackStates(%s)", packNames);
            completionSource.trySetException(new RuntimeException(e));
        }
    }
}
