/*
 * Resolves a service object on every get() call, with kind choosing the path. Kind 0 builds a new
 * PackServiceClient from the holder's context and the values of both Lazy fields. Every other kind
 * chooses between services reached through primary and fallback. Both paths cast the holder's
 * contextHolder to j_2 and read its context from it. Nothing is kept between calls, so each call
 * repeats the work.
 */
package app.delivery;

import android.content.Context;

import holder.LoaderHolder;
import inject.Lazy;
import inject.Supplier;
import provider.SwitchingProvider;
import util.Checks;

/**
 * Supplier that, depending on its kind, either builds a service client from
 * the holder's context, or lazily picks one of two services depending on
 * whether the holder's context yields a value.
 */
public final class DeferredLoader implements Supplier {

    public final int kind;
    public final LoaderHolder holder;
    public final Lazy primary;
    public final Lazy fallback;

    public DeferredLoader(LoaderHolder holder,
                          Lazy primary,
                          Lazy fallback,
                          int kind) {
        this.kind = kind;
        this.holder = holder;
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                android.content.Context context = ((androidx.emoji2.text.j_2) holder.contextHolder).a;
                Object storage = primary.get();
                Object registry = fallback.get();
                // Here primary must yield a PackStorage and fallback a PackRegistry, or the casts
                // throw ClassCastException.
                return new PackServiceClient(context, (PackStorage) storage, (PackRegistry) registry);
            }
            default: {
                android.content.Context context = ((androidx.emoji2.text.j_2) holder.contextHolder).a;
                Lazy gps = new Lazy(new SwitchingProvider(primary, 8));
                Lazy legacy = new Lazy(new SwitchingProvider(fallback, 8));
                PackService selected;
                // A null result from j_2.b for the context selects the provider built over
                // primary, and any non-null result selects the one over fallback. Both wrappers
                // are created on every call, but only the chosen one is asked for a value.
                if (androidx.emoji2.text.j_2.b(context) == null) {
                    selected = (PackService) gps.get();
                } else {
                    selected = (PackService) legacy.get();
                }
                Checks.checkNotNull(selected);
                return selected;
            }
        }
    }
}
