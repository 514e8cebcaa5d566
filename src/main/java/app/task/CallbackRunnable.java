/*
 * Wraps one of three deferred actions as a Runnable selected by kind: an ad callback with an
 * attempt count, an adapter error with a retry count, or an upload step for a transport request.
 * The upload step runs a store job under the guard first. It then uploads at once when a connected
 * network is active, or otherwise queues an UploadTask under that guard.
 */
package app.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.x_2;

import java.util.Objects;

import jobs.JobRunnable;

import persistence.EventStore;
import persistence.LocalEventStore;

import synchronization.Guard;

import transport.TransportTarget;

import upload.UploadTask;
import upload.Uploader;
import upload.WorkScheduler;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object callback;
    public final Object ad;
    public final Object name;
    public final int attempt;

    public CallbackRunnable(AdCallback callback, Ad ad, String name, int attempt) {
        this.kind = 0;
        this.callback = callback;
        this.ad = ad;
        this.name = name;
        this.attempt = attempt;
    }

    /**
     * Fields are not filled in argument order: adapter goes to callback, error to ad, instance to
     * name and retryCount to attempt. The default kind expects an Uploader, a TransportTarget and
     * a completion Runnable in those slots.
     */
    public CallbackRunnable(Object adapter, Object error, int retryCount, Object instance, int kind) {
        this.kind = kind;
        this.callback = adapter;
        this.ad = error;
        this.attempt = retryCount;
        this.name = instance;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                com.chartboost.sdk.impl.d_2.a((AdCallback) this.callback, (Ad) this.ad, (String) this.name, this.attempt);
                return;
            }
            case 1: {
                x_2.b((x_2) this.callback, (AdapterErrorType) this.ad, this.attempt, (String) this.name);
                return;
            }
            default: {
                TransportTarget request = (TransportTarget) this.ad;
                int attemptCount = this.attempt;
                Runnable completion = (Runnable) this.name;
                Uploader uploader = (Uploader) this.callback;
                Guard guard = uploader.guard;
                try {
                    EventStore store = uploader.store;
                    // A null store throws NullPointerException here, before any guarded work. Only
                    // SynchronizationException is caught, but the finally block still runs
                    // completion.
                    Objects.requireNonNull(store);
                    JobRunnable task = new JobRunnable(store, 29);
                    ((LocalEventStore) guard).runGuarded(task);
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    // getActiveNetworkInfo() returns null when no network is active, so the null
                    // check sends the offline case to the queued path.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        uploader.upload(request, attemptCount);
                        return;
                    }
                    UploadTask uploadTask = new UploadTask(uploader, request, attemptCount);
                    ((LocalEventStore) guard).runGuarded(uploadTask);
                } catch (SynchronizationException e) {
                    WorkScheduler scheduler = uploader.workScheduler;
                    // A guarded step that fails on attempt 2, for example, is rescheduled as
                    // attempt 3.
                    scheduler.schedule(request, attemptCount + 1, false);
                } finally {
                    // This also runs after the early return on the connected path and after
                    // uncaught exceptions, so the caller's completion always fires.
                    completion.run();
                }
                return;
            }
        }
    }
}
