/*
 * Receives either the value of a finished future or its failure cause.
 */
package app.concurrent;

public interface FutureCallback {
    public abstract void onSuccess(Object result);

    public abstract void onFailure(Throwable throwable);
}
