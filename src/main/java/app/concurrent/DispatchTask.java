/*
 * Runs one of many unrelated deferred actions, chosen by an integer kind and built from a mutable
 * payload and a fixed target that the constructors fill. Instances are handed to executors,
 * handlers or dispatchers as plain Runnables. run() casts both fields to whatever types the chosen
 * kind expects, so a kind paired with the wrong arguments fails with a ClassCastException only
 * when it runs. Kind 18 drives a SequentialExecutor through drainQueue, which reuses payload to
 * hold the runnable currently executing so toString can report it. Kind 27 likewise overwrites
 * payload with each next task it pulls from a LimitedDispatcher.
 */
package app.concurrent;

import helpers.ToStringBuilder;

import tracking.ComponentHolder;

import bridge.Holder;

import billing.BillingResults;
import billing.BillingResult;
import billing.PurchaseHistoryResponseListener;
import billing.PurchasesResponseListener;

import sequential.SequentialExecutor;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.o_2;
import androidx.work.r_2;

import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.helpshift.activities.HSMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import misc.TypefaceTarget;
import misc.RequestClient;

import coroutines.CoroutineExceptions;
import coroutines.ExecutorDispatcher;

import org.json.JSONObject;

import dispatch.LimitedDispatcher;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run() and toString(); any value not matched by a case, including
     * numbers above 28, falls to the default branch of run().
     */
    public final int kind;
    /**
     * Not final because kinds 18 and 27 replace it while running; the single-argument constructor
     * leaves it null until drainQueue polls the queue.
     */
    public Object payload;
    /**
     * Fixed for the task's lifetime; its type depends on kind, for example a FutureCallback for
     * kind 0 or a SequentialExecutor for kind 18.
     */
    public final Object target;

    @Override
    public final void run() {
        // Every case returns or throws on its own; none falls through into the next case.
        switch (this.kind) {
            case 0:
                FutureCallback futureCallback = (FutureCallback) this.target;
                ListenableFuture listenableFuture = (ListenableFuture) this.payload;
                Object value;
                try {
                    // An ExecutionException is unwrapped so onFailure receives its cause; any
                    // other throwable from getDone, such as a CancellationException, goes to
                    // onFailure unchanged, and onSuccess is reached only when nothing was thrown.
                    value = util.Helpers.getDone(listenableFuture);
                } catch (ExecutionException e) {
                    futureCallback.onFailure(e.getCause());
                    return;
                } catch (Throwable th) {
                    futureCallback.onFailure(th);
                    return;
                }
                futureCallback.onSuccess(value);
                return;
            case 1:
                components.Component component = (components.Component) ((ComponentHolder) this.target).component;
                Runnable runnable = (Runnable) this.payload;
                // getClass() on a null component throws a NullPointerException here, before any
                // work is wrapped or posted.
                component.getClass();
                tasks.WrappedTask wrappedTask = new tasks.WrappedTask(runnable, 0);
                // Runs inline when already on the main thread and otherwise posts to a new
                // main-looper Handler, so the runnable executes on the main thread, at once in the
                // first case and later in the second.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    wrappedTask.run();
                    return;
                } else {
                    new Handler(Looper.getMainLooper()).post(wrappedTask);
                    return;
                }
            case 2:
                r_2 logger = r_2.c();
                String tag = scheduling.DelayedWorkTracker.TAG;
                model.WorkItem workItem = (model.WorkItem) this.payload;
                // The scheduler takes an array, so the single work item is wrapped in a
                // one-element array.
                model.WorkItem[] workItems = {workItem};
                String workId = workItem.id;
                logger.a(tag, text.Strings.concat("Scheduling work ", workId));
                ((scheduling.DelayedWorkTracker) this.target).scheduler.schedule(workItems);
                return;
            case 3:
                WebView webView = ((web.WebBridge) this.target).webView;
                // A null webView silently drops the script, and the null result callback means the
                // script's return value is ignored.
                if (webView != null) {
                    webView.evaluateJavascript((String) this.payload, null);
                    return;
                }
                return;
            case 4:
                TypefaceTarget typefaceTarget = (TypefaceTarget) ((Holder) this.payload).value;
                // Applies the typeface only when the holder currently holds a target; a null value
                // is ignored.
                if (typefaceTarget != null) {
                    typefaceTarget.applyTypeface((Typeface) this.target);
                    return;
                }
                return;
            case 5:
                ((func.ValueConsumer) this.payload).accept(this.target);
                return;
            case 6:
                ArrayList observers = (ArrayList) this.payload;
                // Each observer, in list order, gets the tracker's current state copied into
                // currentValue before updateCallback is called with that value.
                for (int i = 0; i < observers.size(); i++) {
                    constraints.ConstraintObserver observer = (constraints.ConstraintObserver) observers.get(i);
                    observer.currentValue = ((tracking.StateTracker) this.target).currentState;
                    observer.updateCallback(observer.callback, observer.currentValue);
                }
                return;
            case 7:
                bridge.Completion completion = (bridge.Completion) this.payload;
                // complete() sits in the finally block, so the completion is signalled even when
                // the runnable throws; the exception still propagates to the caller.
                try {
                    ((Runnable) this.target).run();
                    return;
                } finally {
                    completion.complete();
                }
            case 8:
                String argument = (String) this.payload;
                // Passes the string payload and a fixed activity class to ScreenLauncher.open.
                func.ScreenLauncher.open((func.ScreenLauncher) this.target, argument, HSMainActivity.class);
                return;
            case 9:
                String key = (String) this.payload;
                unread.UnreadCountHandler handler = (unread.UnreadCountHandler) this.target;
                try {
                    try {
                        // Creates a false in-flight flag the first time a key is seen, so the
                        // later get calls on this path find a flag to update.
                        if (!((ConcurrentHashMap) handler.inFlight).containsKey(key)) {
                            ((ConcurrentHashMap) handler.inFlight).put(key, new AtomicBoolean(false));
                        }
                        ((AtomicBoolean) ((ConcurrentHashMap) handler.inFlight).get(key)).compareAndSet(false, true);
                        // Any status from 200 to 299 counts as success: a 204 emits fromCache
                        // false, while a 404 or 500 emits fromCache true.
                        int status = ((RequestClient) handler.client).request("sdkx_request_unread_message_count", key);
                        boolean success = status >= 200 && status < 300;
                        HashMap eventData = new HashMap();
                        // The emitted count comes from the user manager whether or not the request
                        // succeeded; only fromCache tells listeners whether a fresh response was
                        // received.
                        eventData.put("count", ((user.UserManager) handler.userManager).getUnreadCount());
                        eventData.put("fromCache", Boolean.valueOf(!success));
                        ((events.EventBus) handler.eventBus).emit("receivedUnreadMessageCount", eventData);
                        ((AtomicBoolean) ((ConcurrentHashMap) handler.inFlight).get(key)).set(false);
                        return;
                    } catch (Exception e) {
                        // Exceptions are logged and swallowed, and the key's flag is reset so it
                        // is no longer marked in flight.
                        logging.Log.error("rqUnrdCntHdlr", "Error in fetching unread count from remote", e);
                        ((AtomicBoolean) ((ConcurrentHashMap) handler.inFlight).get(key)).set(false);
                        return;
                    }
                } catch (Throwable th) {
                    ((AtomicBoolean) ((ConcurrentHashMap) handler.inFlight).get(key)).set(false);
                    throw th;
                }
            case 10:
                // The test of d and the call on e happen together under the monitor of c, so no
                // other block synchronized on c can run between them.
                synchronized (((ConstraintTrackingWorker) this.target).c) {
                    if (((ConstraintTrackingWorker) this.target).d) {
                        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                        o_2 workResult = new o_2();
                        constraintTrackingWorker.e.i(workResult);
                    } else {
                        ((ConstraintTrackingWorker) this.target).e.k((ListenableFuture) this.payload);
                    }
                }
                return;
            case 11:
                billing.BillingClientImpl queryClient = (billing.BillingClientImpl) this.payload;
                // getClass() throws a NullPointerException for a null client before anything is
                // logged or reported.
                queryClient.getClass();
                // The listener receives the fixed TIMED_OUT result, which is first passed to
                // logResult with the constant codes shown.
                BillingResult queryResult = BillingResults.TIMED_OUT;
                queryClient.logResult(24, 9, queryResult);
                zzco purchases = zzco.zzl();
                ((PurchasesResponseListener) this.target).onQueryPurchasesResponse(queryResult, purchases);
                return;
            case 12:
                Future future = (Future) this.payload;
                // Only a future that is neither done nor cancelled is cancelled, with
                // interruption; a finished future leaves the timeout callback unrun.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable onTimeout = (Runnable) this.target;
                    // The timeout callback is optional; a null target skips it after the
                    // cancellation and log.
                    if (onTimeout != null) {
                        onTimeout.run();
                        return;
                    }
                    return;
                }
                return;
            case 13:
                billing.BillingClientImpl historyClient = (billing.BillingClientImpl) this.payload;
                historyClient.getClass();
                BillingResult historyResult = BillingResults.TIMED_OUT;
                historyClient.logResult(24, 11, historyResult);
                ((PurchaseHistoryResponseListener) this.target).onPurchaseHistoryResponse(historyResult, null);
                return;
            case 14:
                billing.BillingClientImpl detailsClient = (billing.BillingClientImpl) this.payload;
                detailsClient.getClass();
                BillingResult detailsResult = BillingResults.TIMED_OUT;
                detailsClient.logResult(24, 7, detailsResult);
                // A fresh empty list, so the listener receives no products rather than null.
                ArrayList productList = new ArrayList();
                ((billing.ProductDetailsResponseListener) this.target).onProductDetailsResponse(detailsResult, productList);
                return;
            case 15:
                billing.BillingClientImpl updatesClient = (billing.BillingClientImpl) this.payload;
                BillingResult updatesResult = (BillingResult) this.target;
                // Forwards the stored result with a null purchase list when a listener is
                // registered; otherwise the result is only logged.
                if (updatesClient.broadcastManager.purchasesUpdatedListener != null) {
                    updatesClient.broadcastManager.purchasesUpdatedListener.onPurchasesUpdated(updatesResult, null);
                    return;
                } else {
                    zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            case 16:
                billing.BillingClientImpl ackClient = (billing.BillingClientImpl) this.payload;
                ackClient.getClass();
                BillingResult ackResult = BillingResults.TIMED_OUT;
                ackClient.logResult(24, 3, ackResult);
                ((billing.AcknowledgePurchaseResponseListener) this.target).onAcknowledgePurchaseResponse(ackResult);
                return;
            case 17:
                user.UserManager userManager = (user.UserManager) this.target;
                userManager.analytics.track((String) this.payload, userManager.getUserInfo());
                // Push sync happens only when shouldSyncPush is true; an empty stored token is
                // reported to pushState instead of calling the push client.
                if (userManager.shouldSyncPush()) {
                    String pushToken = ((storage.Preferences) userManager.store.value).getString("current_push_token");
                    if (Checks.isEmpty(pushToken)) {
                        userManager.pushState.onTokenMissing();
                        return;
                    }
                    HashMap params = userManager.buildRequestParams();
                    net.ResponseCallback callback = new net.ResponseCallback(userManager, 12);
                    // Sent with false as the third argument, unlike the true used for the
                    // unregister call in kind 28.
                    userManager.pushClient.sync(pushToken, params, false, callback);
                    return;
                }
                return;
            case 18:
                try {
                    // drainQueue catches RuntimeExceptions itself, so only Errors reach this
                    // catch; they reset the executor to state 1 (IDLE in toString) under the queue
                    // lock before being rethrown, so it is not left RUNNING.
                    drainQueue();
                    return;
                } catch (Error error) {
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                        throw error;
                    }
                }
            case 19:
                ignite.IgniteAuthenticator authenticator = (ignite.IgniteAuthenticator) this.target;
                version.ServiceVersion serviceVersion = null;
                // A disconnected authenticator gets ServiceVersion(false, "") without calling the
                // service.
                if (!authenticator.isConnected()) {
                    serviceVersion = new version.ServiceVersion(false, "");
                } else {
                    try {
                        String versionJson = authenticator.service.version();
                        // A failure in either the service call or the JSON parsing is reported and
                        // logged, and the same fallback version is used.
                        serviceVersion = Checks.parseVersion(new JSONObject(versionJson));
                    } catch (Exception e) {
                        diag.Diagnostics.reportError(errors.ErrorType.ONE_DT_GENERAL_ERROR, e);
                        diag.Diagnostics.log("%s: resolveIgniteServiceVersion : unable to resolve version : %s", new Object[]{"IgniteAuthenticationComponent", e.toString()});
                        if (serviceVersion == null) {
                            serviceVersion = new version.ServiceVersion(false, "");
                        }
                    }
                }
                // The version is stored before the pending action is posted to the main handler,
                // so that action runs after the field is set.
                authenticator.serviceVersion = serviceVersion;
                mainthread.MainThread.HANDLER.post((core.PendingAction) this.payload);
                return;
            case 20:
                loader.LoadTask loadTask = (loader.LoadTask) this.target;
                Object data = this.payload;
                // A cancelled task is reported through dispatchOnCancelled instead of
                // dispatchOnLoadComplete; in both cases status is set to 3 afterwards.
                if (loadTask.cancelled.get()) {
                    loadTask.owner.dispatchOnCancelled(loadTask, data);
                } else {
                    loadTask.owner.dispatchOnLoadComplete(loadTask, data);
                }
                loadTask.status = 3;
                return;
            case 21:
                coroutines.ContinuationImpl continuation = (coroutines.ContinuationImpl) this.target;
                try {
                    // get() blocks if the future is not yet finished. On failure the cause is
                    // unwrapped when present, so an ExecutionException wrapping an IOException
                    // resumes with that IOException; a CancellationException cancels the
                    // continuation instead of resuming it.
                    continuation.resumeWith(((ListenableFuture) this.payload).get());
                    return;
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause == null) {
                        cause = th;
                    }
                    if (th instanceof CancellationException) {
                        continuation.cancel(cause);
                        return;
                    } else {
                        continuation.resumeWith(result.Results.createFailure(cause));
                        return;
                    }
                }
            case 22:
                ((lifecycle.ActivityWatcher) this.target).listener.onActivity((Activity) this.payload);
                return;
            case 23:
                coroutines.ContinuationImpl resumedContinuation = (coroutines.ContinuationImpl) this.target;
                // Kinds 23 and 25 make the same resumeOn call with the payload and target roles
                // swapped.
                resumedContinuation.resumeOn((ExecutorDispatcher) this.payload);
                return;
            case 24:
                ((customtabs.MessageChannel) this.target).callback.onMessageChannelReady((Bundle) this.payload);
                return;
            case 25:
                coroutines.ContinuationImpl pendingContinuation = (coroutines.ContinuationImpl) this.payload;
                pendingContinuation.resumeOn((handlers.HandlerDispatcher) this.target);
                return;
            case 26:
                signals.SignalsResult signalsResult = (signals.SignalsResult) this.target;
                HashMap collected = (HashMap) signalsResult.signals;
                int size = collected.size();
                ads.SignalsListener signalsListener = (ads.SignalsListener) this.payload;
                // A non-empty signal map is sent as a JSON object string; an empty map sends the
                // error when one is set and otherwise reports success with an empty string.
                if (size > 0) {
                    signalsListener.onSignalsCollected(new JSONObject(collected).toString());
                } else {
                    String error = (String) signalsResult.error;
                    if (error == null) {
                        signalsListener.onSignalsCollected("");
                    } else {
                        signalsListener.onSignalsCollectionFailed(error);
                    }
                }
                return;
            case 27:
                // Counts only the tasks taken after the first one, which sets when the batch limit
                // below is reached.
                int count = 0;
                LimitedDispatcher limitedDispatcher = (LimitedDispatcher) this.target;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th) {
                        // An exception from one task is handed to the coroutine exception handler
                        // with an empty context and does not stop the loop.
                        CoroutineExceptions.handle(context.EmptyContext.INSTANCE, th);
                    }
                    limitedDispatcher = (LimitedDispatcher) this.target;
                    Runnable next = limitedDispatcher.nextTask();
                    // After each task the dispatcher supplies the next one; null means its queue
                    // is empty and the loop ends.
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                    // Trace: the initial task runs, then 16 more are fetched; the first 15 of
                    // those run, and at count 16 this task re-dispatches itself with the last
                    // fetched task still in payload, so that task runs on the next dispatch rather
                    // than being lost.
                    count++;
                    // Hand the worker back to the dispatcher after a batch so other tasks get a turn.
                    if (count >= 16) {
                        scheduler.Dispatcher dispatcher = limitedDispatcher.dispatcher;
                        // getClass() throws a NullPointerException for a null dispatcher before
                        // dispatch is attempted.
                        dispatcher.getClass();
                        dispatcher.dispatch(limitedDispatcher, this);
                        return;
                    }
                }
            case 28:
                user.UserManager manager = ((core.SdkCore) this.payload).userManager;
                // A stored clear_anonymous_user flag (default false) clears the anonymous user and
                // cleans up before the login is processed.
                if (((storage.Preferences) manager.store.value).prefs.getBoolean("clear_anonymous_user", false)) {
                    manager.clearAnonymousUser();
                    manager.cleanup();
                }
                HashMap loginData = (HashMap) this.target;
                // An empty login map is logged as an error, and nothing else changes.
                if (Checks.isEmptyMap(loginData)) {
                    logging.Log.error("UsrMngr", "Empty data for user login", null);
                    return;
                }
                Holder store = manager.store;
                HashMap activeUser = util.Helpers.jsonToMap(((storage.Preferences) store.value).getString("active_user"));
                // Nothing changes when the stored active user equals the new login data. Otherwise
                // the previous user, or the anonymous user when none is stored, has push state
                // reset and is unregistered if a token was synced; its data is cleared and the new
                // data is saved as active_user.
                if (Checks.isEmptyMap(activeUser) || !activeUser.equals(loginData)) {
                    if (Checks.isEmptyMap(activeUser)) {
                        activeUser = manager.anonymousUser();
                    }
                    manager.pushState.reset();
                    if (manager.hasSyncedToken()) {
                        HashMap unregisterParams = manager.paramsFor(activeUser);
                        net.ResponseCallback unregisterCallback = new net.ResponseCallback(manager, 12);
                        manager.pushClient.sync("unreg", unregisterParams, true, unregisterCallback);
                    }
                    manager.clearUserData();
                    // After the new user is stored and any listener notified, a kind 17 task is
                    // queued on the worker executor, with the manager as target and the event name
                    // as payload, to track the login and sync the push token.
                    store.put("active_user", new JSONObject(loginData).toString());
                    if (manager.userListenerRef.get() != null) {
                        ((listeners.UserChangeListener) manager.userListenerRef.get()).onUserChanged();
                    }
                    ((Holder) manager.executors.worker).execute(new DispatchTask(17, manager, "sdkx_login_with_user", false));
                }
                return;
            // Any kind without its own case writes the target string as the language setting.
            default:
                ((Holder) ((core.SdkCore) this.payload).platform.settings).put("language", (String) this.target);
                return;
        }
    }

    /**
     * Stores payload before target; tasks built here read the second argument as payload.
     */
    public DispatchTask(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Runs queued runnables one at a time until the queue is empty. Only the first pass checks
     * state: if it is already 4 (RUNNING) the method returns at once; otherwise it bumps runCount
     * and marks the executor RUNNING. Later passes only poll, and an empty poll sets state 1
     * (IDLE) under the same lock, so the state and the queue contents change together.
     */
    public void drainQueue() {
        boolean interrupted = false;
        boolean firstPass = true;
        try {
            while (true) {
                synchronized (((SequentialExecutor) this.target).queue) {
                    if (firstPass) {
                        int state = ((SequentialExecutor) this.target).state;
                        if (state == 4) {
                            return;
                        }
                        SequentialExecutor executor = (SequentialExecutor) this.target;
                        executor.runCount += 1L;
                        ((SequentialExecutor) this.target).state = 4;
                        firstPass = false;
                    }
                    this.payload = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                    if (this.payload == null) {
                        ((SequentialExecutor) this.target).state = 1;
                        return;
                    }
                }
                // Clears the thread's interrupt flag before each task, so one task's interrupt
                // does not carry into the next; the outer finally restores it if any was seen.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and the loop moves on to the next task; an
                    // Error escapes to case 18 of run().
                    SequentialExecutor.LOG.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                } finally {
                    // Clearing payload keeps toString from reporting a task that has already
                    // finished.
                    this.payload = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public String toString() {
        String description;
        // Only kinds 0 and 18 produce custom text; all other kinds use Object's default.
        switch (this.kind) {
            case 0:
                ToStringBuilder builder = new ToStringBuilder(DispatchTask.class.getSimpleName(), 4);
                core.ValueNode node = new core.ValueNode(0);
                ((core.ValueNode) builder.tail).next = node;
                builder.tail = node;
                node.value = (FutureCallback) this.target;
                return builder.toString();
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            default:
                return super.toString();
            case 18:
                Runnable running = (Runnable) this.payload;
                // While a task runs, payload holds it and is shown; otherwise the executor's state
                // name is shown, with "null" for any state outside 1 to 4.
                if (running != null) {
                    description = "SequentialExecutorWorker{running=" + running + "}";
                } else {
                    StringBuilder sb = new StringBuilder("SequentialExecutorWorker{state=");
                    int state = ((SequentialExecutor) this.target).state;
                    String stateName = "null";
                    if (state == 1) {
                        stateName = "IDLE";
                    } else if (state == 2) {
                        stateName = "QUEUING";
                    } else if (state == 3) {
                        stateName = "QUEUED";
                    } else if (state == 4) {
                        stateName = "RUNNING";
                    }
                    sb.append(stateName);
                    sb.append("}");
                    description = sb.toString();
                }
                return description;
        }
    }

    // Takes the target before the payload.
    public DispatchTask(int kind, Object target, Object payload, boolean reversed) {
        // The boolean is ignored; it only gives this constructor a different signature from the
        // three-argument one.
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Creates the kind 18 worker for the executor; payload stays null until drainQueue polls a
     * task.
     */
    public DispatchTask(SequentialExecutor executor) {
        this.kind = 18;
        this.target = executor;
    }
}
