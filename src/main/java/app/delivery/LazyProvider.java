/*
 * Supplies a value through remote.Lazy. Kind 0 wraps the delegate's value, which must be a
 * PackManager, in a PackManagerWrapper. Kind 1 returns the delegate's value directly and throws
 * IllegalStateException while delegate is unset.
 */
package app.delivery;

public final class LazyProvider implements remote.Supplier {
    public final int kind;
    public remote.Lazy delegate;

    public LazyProvider() {
        this.kind = 1;
    }

    public LazyProvider(remote.Lazy lazy) {
        this.kind = 0;
        this.delegate = lazy;
    }

    @Override // remote.Supplier
    public final Object get() {
        Object value;
        switch (this.kind) {
            case 0:
                value = this.delegate.get();
                return new PackManagerWrapper((PackManager) value);
            default:
                remote.Lazy lazy = this.delegate;
                if (lazy != null) {
                    return lazy.get();
                }
            throw new IllegalStateException();
        }
    }
}
