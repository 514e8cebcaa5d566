/* Stand-in for Google Play services' Tasks (play-services-tasks, an AAR): a task that a
   TaskCompletionSource completes; its listeners are called on the main thread. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T>
{
	private final List<Runnable> pending = new ArrayList<>();
	private boolean complete;
	private T result;
	private Exception exception;

	synchronized boolean complete(T result, Exception exception)
	{
		if (complete)
			return false;
		complete = true;
		this.result = result;
		this.exception = exception;
		for (Runnable listener : pending)
			post(listener);
		pending.clear();
		return true;
	}

	private synchronized Task<T> whenComplete(Runnable listener)
	{
		if (complete)
			post(listener);
		else
			pending.add(listener);
		return this;
	}

	private static void post(Runnable listener)
	{
		new Handler(Looper.getMainLooper()).post(listener);
	}

	public synchronized boolean isComplete() { return complete; }
	public synchronized boolean isSuccessful() { return complete && exception == null; }
	public synchronized Exception getException() { return exception; }
	public boolean isCanceled() { return false; }

	public synchronized T getResult()
	{
		if (!complete)
			throw new IllegalStateException("Task is not yet complete");
		if (exception != null)
			throw new RuntimeExecutionException(exception);
		return result;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener)
	{
		return whenComplete(() -> listener.onComplete(this));
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener)
	{
		return addOnCompleteListener(listener);
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener)
	{
		return whenComplete(() -> { if (isSuccessful()) listener.onSuccess(result); });
	}

	public Task<T> addOnFailureListener(OnFailureListener listener)
	{
		return whenComplete(() -> { if (!isSuccessful()) listener.onFailure(exception); });
	}

	public <R> Task<R> onSuccessTask(SuccessContinuation<T, R> continuation)
	{
		TaskCompletionSource<R> next = new TaskCompletionSource<>();
		whenComplete(() -> {
			if (!isSuccessful())
			{
				next.setException(exception);
				return;
			}
			try
			{
				continuation.then(result).addOnCompleteListener(t -> next.getTask().complete(t.result, t.exception));
			}
			catch (Exception e)
			{
				next.setException(e);
			}
		});
		return next.getTask();
	}
}
