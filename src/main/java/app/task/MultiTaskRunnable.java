package app.task;

import backend.Backend;

import callbacks.ScheduleCallback;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.impl.e3_2;
import com.ironsource.adapters.hyprmx.HyprMXAdapter;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.hq;
import com.ironsource.iq;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.oq;
import com.vungle.ads.internal.load.c_2$c;

import defaultbackend.DefaultBackend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import metadata.MetadataStore;

import org.json.JSONObject;

import persistence.LocalEventStore;

import scheduling.EventScheduler;

import session.SessionMetadata;

import synchronization.Guard;

import transport.TransportEvent;
import transport.TransportTarget;

import work.WorkRunnable;

/**
 * Carries one of ten deferred jobs as a Runnable, chosen by kind and backed by four untyped slots
 * whose meaning changes per kind. Kind 2 writes session metadata to a store. The default kind
 * hands a transport event to a registered backend and reports the outcome through a
 * ScheduleCallback. The other kinds cast the slots and forward them to a static SDK method.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    /**
     * The slots are typed Object, so each constructor, or each caller of the general constructor,
     * must fill them in the layout that its kind casts in run().
     */
    public final Object owner;
    public final Object key;
    public final Object payload;
    public final Object items;

    /**
     * Fixes the kind at 2, the metadata-persisting branch.
     */
    public MultiTaskRunnable(SessionMetadata owner, String key, Map payload, List items) {
        this.kind = 2;
        this.owner = owner;
        this.key = key;
        this.payload = payload;
        this.items = items;
    }

    /**
     * Fixes the kind at 1 and stores the StartCallback in payload and the second string in items,
     * which are not the slots the parameter names suggest.
     */
    public MultiTaskRunnable(e3_2 owner, String key, String items, StartCallback callback) {
        this.kind = 1;
        this.owner = owner;
        this.key = key;
        this.items = items;
        this.payload = callback;
    }

    // IronSource native ad adapter
    public MultiTaskRunnable(IronSourceNativeAdAdapter owner, JSONObject payload, NativeAdSmashListener items, String key) {
        this.kind = 3;
        this.owner = owner;
        this.payload = payload;
        this.items = items;
        this.key = key;
    }

    // General constructor for other usages
    public MultiTaskRunnable(Object owner, Object payload, Object key, Object items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.key = key;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                com.chartboost.sdk.impl.c_2.a((com.chartboost.sdk.ads.Ad) this.owner, (com.chartboost.sdk.impl.c_2) this.payload, (String) this.key, (String) this.items);
                return;
            }
            case 1: {
                e3_2.a((e3_2) this.owner, (String) this.key, (String) this.items, (StartCallback) this.payload);
                return;
            }
            case 2: {
                SessionMetadata sessionMetadata = (SessionMetadata) this.owner;
                // This read is only the null check; the write re-reads the reference, so a value
                // set between the two reads is the one that gets stored.
                String currentValue = (String) ((AtomicMarkableReference) sessionMetadata.currentValue).getReference();
                String keyValue = (String) this.key;
                MetadataStore store = (MetadataStore) sessionMetadata.store;
                if (currentValue != null) {
                    store.writeValue(keyValue, (String) ((AtomicMarkableReference) sessionMetadata.currentValue).getReference());
                }
                Map eventTimestamps = (Map) this.payload;
                // Empty maps and lists are skipped so that nothing is written for them, but a null
                // payload or items slot would throw NullPointerException.
                if (!eventTimestamps.isEmpty()) {
                    store.writeMap(keyValue, eventTimestamps, false);
                }
                List events = (List) this.items;
                if (!events.isEmpty()) {
                    store.writeList(keyValue, events);
                }
                return;
            }
            case 3: {
                IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter) this.owner, (JSONObject) this.payload, (NativeAdSmashListener) this.items, (String) this.key);
                return;
            }
            case 4: {
                HyprMXAdapter.b((HyprMXAdapter) this.owner, (com.ironsource.mediationsdk.IronSourceBannerLayout) this.payload, (String) this.key, (BannerSmashListener) this.items);
                return;
            }
            case 5: {
                oq.i((android.content.Context) this.owner, (hq) this.payload, (iq) this.key, (android.content.Context) this.items);
                return;
            }
            case 6: {
                c_2$c.a((java.io.File) this.owner, (c_2$c) this.payload, (com.vungle.ads.internal.downloader.i_2) this.key, (com.vungle.ads.internal.load.c_2) this.items);
                return;
            }
            case 7: {
                com.vungle.ads.internal.load.f_2.a((com.vungle.ads.internal.load.e_2) this.owner, (com.vungle.ads.internal.util.l_2) this.payload, (com.vungle.ads.internal.downloader.j_2) this.key, (com.vungle.ads.internal.executor.e_2) this.items);
                return;
            }
            case 8: {
                LevelPlayNativeAd.b((LevelPlayNativeAd) this.owner, (AdapterNativeAdData) this.payload, (AdapterNativeAdViewBinder) this.key, (AdInfo) this.items);
                return;
            }
            default: {
                TransportTarget request = (TransportTarget) this.payload;
                String backendName = request.backendName;
                ScheduleCallback callback = (ScheduleCallback) this.key;
                TransportEvent event = (TransportEvent) this.items;
                EventScheduler scheduler = (EventScheduler) this.owner;
                // Fails fast with NullPointerException when owner is null, before the try, so the
                // callback is not notified in that case.
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    Backend backend = scheduler.backendRegistry.get(backendName);
                    // An unknown name such as "x" produces the warning "Transport backend 'x' is
                    // not registered" and an IllegalArgumentException passed to the callback, with
                    // no store work.
                    if (backend == null) {
                        String msg = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(msg);
                        callback.onScheduled(new IllegalArgumentException(msg));
                    } else {
                        // The decorated event, not the original, is what the guarded WorkRunnable
                        // persists for this request.
                        TransportEvent decorated = ((DefaultBackend) backend).decorate(event);
                        Guard guard = scheduler.guard;
                        WorkRunnable task = new WorkRunnable(scheduler, request, decorated, 6);
                        ((LocalEventStore) guard).runGuarded(task);
                        // A null argument signals success, and it is only reached after the
                        // guarded store work returned without throwing.
                        callback.onScheduled(null);
                    }
                } catch (Exception e) {
                    // Any failure during lookup, decoration or guarded work is logged and handed
                    // to the callback, not rethrown.
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onScheduled(e);
                }
                return;
            }
        }
    }
}
