/*
 * Supplies one of two dependencies held by a shared holder object, chosen by switchId. An id of 0
 * yields the PrimaryDependency from field c, and any other id yields the SecondaryDependency from
 * field f. Each get call re-reads the field, so later changes to the holder are seen.
 */
package app.firebase.providers;

import app.primary.PrimaryDependency;

import com.google.firebase.messaging.p_2;

import app.secondary.SecondaryDependency;

import app.util.HelpshiftUtils;

import app.inject.InstanceProvider;

public final class SwitchingSupplier implements InstanceProvider {
    public final int switchId;
    public final p_2 holder;

    public SwitchingSupplier(p_2 holder, int switchId) {
        this.switchId = switchId;
        this.holder = holder;
    }

    // Hands out the holder's value that the switch id selects, after a null check.
    @Override
    public Object get() {
        switch (this.switchId) {
            case 0:
                // The cast throws ClassCastException if field c holds another type.
                PrimaryDependency primary = (PrimaryDependency) this.holder.c;
                HelpshiftUtils.checkNotNullReturn(primary);
                return primary;
            default:
                SecondaryDependency secondary = (SecondaryDependency) this.holder.f;
                HelpshiftUtils.checkNotNullReturn(secondary);
                return secondary;
        }
    }
}
