/*
 * Packs ten unrelated jobs into one Runnable type. The constructor stores an opcode and two
 * untyped objects, and run() switches on the opcode, casting target and argument to the types that
 * branch expects. The jobs are: broadcasting pack states to listeners, draining the extraction
 * task queue, relaying an Intent, forwarding progress and timed updates, handing a WebView to a
 * weakly held callback, activity recreation steps partly done through reflection, and mapping an
 * auth error string to a failure reason. If the opcode and the objects passed don't match, this
 * only shows up when run() executes, as a ClassCastException.
 */
package app.delivery;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.AuthFailureReason;
import auth.AuthListener;
import common.RefHolder;
import inject.Lazy;
import logging.Logger;
import recreation.RecreationCallbacks;
import recreation.Recreator;
import tasks.ExtractionTask;
import web.WebViewCallback;

/**
 * Runnable that performs one of several small tasks, chosen by opcode,
 * on a target and an argument.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(). Values 0 to 8 each have a case, and any other value, negative
     * ones included, goes to the auth-failure branch.
     */
    public final int opcode;
    /**
     * What target and argument hold depends on the opcode. In the default branch, target is the
     * error code string and argument is the RefHolder with the listener.
     */
    public final Object target;
    public final Object argument;

    public TaskRunnable(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                PackUpdateManager owner = (PackUpdateManager) target;
                PackStates child = (PackStates) argument;
                synchronized (owner) {
                    // Iterates over a copy of the listener set, so a listener that adds or removes
                    // listeners inside onStateUpdate does not disturb the iteration. The copy is
                    // taken, and every callback runs, while holding owner's lock.
                    Iterator<StateUpdateListener> it = new HashSet<>(owner.listeners).iterator();
                    while (it.hasNext()) {
                        StateUpdateListener observer = it.next();
                        observer.onStateUpdate(child);
                    }
                }
                return;
            }
            case 1: {
                PackUpdateManager owner = (PackUpdateManager) target;
                Bundle bundle = (Bundle) argument;
                SessionStore store = owner.sessionStore;
                // The extractor loop runs only when the session store's operation on this bundle
                // returns true. A false result ends the job without logging.
                if (((Boolean) store.execute(
                        new SessionOperation(store, bundle, 0))).booleanValue()) {
                    ExtractionLoop extractor = owner.extractor;
                    Lazy localExtractor = extractor.service;
                    Object[] args = new Object[0];
                    Logger log = ExtractionLoop.LOG;
                    log.info("Run extractor loop", args);
                    AtomicBoolean looping = extractor.looping;
                    // compareAndSet lets only one caller run the loop at a time. A second caller
                    // that finds looping already true logs a warning and returns, leaving the
                    // queue to the loop already running.
                    if (looping.compareAndSet(false, true)) {
                        while (true) {
                            ExtractionTask task = null;
                            try {
                                task = extractor.taskQueue.next();
                            } catch (TaskException e) {
                                log.error(
                                        "Error while getting next extraction task: %s",
                                        e.getMessage());
                                int flowIndex = e.sessionId;
                                // A negative sessionId means the error is not tied to a session,
                                // so no session is reported failed. In both cases task is still
                                // null, so the loop stops just below.
                                if (flowIndex >= 0) {
                                    ((PackService) localExtractor.get()).notifySessionFailed(
                                            flowIndex);
                                    extractor.onTaskFailed(flowIndex, e);
                                }
                            }
                            // The loop ends on an empty queue or after a queue error. looping is
                            // then reset so a later call can start the loop again.
                            if (task == null) {
                                break;
                            }
                            try {
                                // The first matching instanceof picks the handler. An unknown type
                                // is logged and skipped, and the loop moves on to the next task.
                                if (task instanceof SliceTask) {
                                    extractor.sliceHandler.handle((SliceTask) task);
                                } else if (task instanceof ChunkTask) {
                                    extractor.chunkHandler.handle((ChunkTask) task);
                                } else if (task instanceof VerifyTask) {
                                    extractor.verifyHandler.handle((VerifyTask) task);
                                } else if (task instanceof ProgressTask) {
                                    extractor.progressHandler.handle((ProgressTask) task);
                                } else if (task instanceof MergeTask) {
                                    extractor.mergeHandler.handle((MergeTask) task);
                                } else if (task instanceof TimedTask) {
                                    extractor.timedHandler.handle((TimedTask) task);
                                } else {
                                    log.error(
                                            "Unknown task type: %s",
                                            task.getClass().getName());
                                }
                            } catch (Exception e) {
                                // A failing handler marks only its own task's session as failed,
                                // and the loop continues with the next task.
                                log.error(
                                        "Error during extraction task: %s",
                                        e.getMessage());
                                ((PackService) localExtractor.get()).notifySessionFailed(task.sessionId);
                                extractor.onTaskFailed(task.sessionId, e);
                            }
                        }
                        looping.set(false);
                        return;
                    }
                    log.warn("runLoop already looping; return");
                    return;
                }
                return;
            }
            case 2: {
                ((IntentRelay) target).receiver.deliver(
                        (android.content.Intent) argument);
                return;
            }
            case 3: {
                ProgressTaskHandler owner = (ProgressTaskHandler) target;
                ProgressTask task = (ProgressTask) argument;
                // Both update branches cast packName to String and pass it to the listener last,
                // after the numeric values.
                String path = (String) task.packName;
                long offset = task.offset;
                owner.listener.onUpdate(task.index, offset, path);
                return;
            }
            case 4: {
                TimedTaskHandler owner = (TimedTaskHandler) target;
                TimedTask task = (TimedTask) argument;
                String file = (String) task.packName;
                long timeUs = task.timeUs;
                owner.listener.onUpdate(task.count, timeUs, file);
                return;
            }
            case 5: {
                // The callback is held only weakly. If it has been collected, get() returns null
                // and the WebView is dropped without any call.
                WebViewCallback readerObj = (WebViewCallback) ((WeakReference) ((RefHolder) argument).value).get();
                if (readerObj != null) {
                    readerObj.onWebView((WebView) target);
                }
                return;
            }
            case 6: {
                ((RecreationCallbacks) target).recreatingToken = argument;
                return;
            }
            case 7: {
                ((Application) target).unregisterActivityLifecycleCallbacks(
                        (RecreationCallbacks) argument);
                return;
            }
            case 8: {
                try {
                    Method method = Recreator.performStopActivity3Params;
                    Object invokeArgument = argument;
                    Object invokeTarget = target;
                    // The three-parameter performStopActivity is used when the reflective lookup
                    // found it. Otherwise the two-parameter form is called with the same target,
                    // argument and FALSE flag.
                    if (method != null) {
                        method.invoke(
                                invokeTarget,
                                invokeArgument,
                                Boolean.FALSE,
                                "AppCompat recreation");
                    } else {
                        Recreator.performStopActivity2Params.invoke(
                                invokeTarget,
                                invokeArgument,
                                Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and other messages are swallowed without logging, while
                    // other throwables reach the catch below and are logged.
                    if (e.getClass() == RuntimeException.class
                            && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    Log.e(
                            "ActivityRecreator",
                            "Exception while invoking performStopActivity",
                            e);
                }
                return;
            }
            default: {
                RefHolder holder = (RefHolder) argument;
                // If the holder has no listener, nothing happens.
                if (((AuthListener) holder.value) != null) {
                    AuthFailureReason reason = AuthFailureReason.UNKNOWN;
                    String errorCode = (String) target;
                    // The comparisons are exact and null-safe. For example, "invalid user auth
                    // token" gives REASON_INVALID_AUTH_TOKEN, while a null code or one with
                    // different case stays UNKNOWN.
                    if ("missing user auth token".equals(errorCode)) {
                        reason = AuthFailureReason.REASON_AUTH_TOKEN_NOT_PROVIDED;
                    } else if ("invalid user auth token".equals(errorCode)) {
                        reason = AuthFailureReason.REASON_INVALID_AUTH_TOKEN;
                    }
                    ((AuthListener) holder.value)
                            .onUserAuthenticationFailure(reason);
                }
                return;
            }
        }
    }

    /**
     * Same as the three-argument constructor, with target and argument
     * given in reverse order.
     */
    public TaskRunnable(int opcode, Object argument, Object target, boolean swapped) {
        this.opcode = opcode;
        this.argument = argument;
        this.target = target;
    }
}
