package app.task;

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
                String nameValue = (String) this.name;
                int attemptValue = this.attempt;
                com.chartboost.sdk.impl.d_2.a((AdCallback) this.callback, (Ad) this.ad, nameValue, attemptValue);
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
                Uploader api = (Uploader) this.callback;
                Guard eventStore = api.guard;
                try {
                    EventStore logHealth = api.store;
                    Objects.requireNonNull(logHealth);
                    JobRunnable task = new JobRunnable(logHealth, 29);
                    ((LocalEventStore) eventStore).runGuarded(task);
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) api.context.getSystemService("connectivity"))
                            .getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        api.upload(request, attemptCount);
                        return;
                    }
                    UploadTask asyncTask = new UploadTask(api, request, attemptCount);
                    ((LocalEventStore) eventStore).runGuarded(asyncTask);
                } catch (SynchronizationException e) {
                    WorkScheduler chain = api.workScheduler;
                    int incrementedCount = attemptCount + 1;
                    chain.schedule(request, incrementedCount, false);
                } finally {
                    completion.run();
                }
                return;
            }
        }
    }
}
