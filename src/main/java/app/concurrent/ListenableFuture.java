/*
 * A Future that can also run a listener on a given executor.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture extends Future {
    public abstract void addListener(Runnable runnable, Executor executor);
}
