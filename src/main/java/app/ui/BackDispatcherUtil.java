/*
 * Static helpers for the platform back-invocation API. They find the dispatcher from a view, wrap
 * a Runnable as a callback, register that callback at overlay priority, and later unregister the
 * same instance.
 */
package app.ui;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackDispatcherUtil
{
	public static OnBackInvokedDispatcher findBackDispatcher(View currentFocus)
	{
		return currentFocus.findOnBackInvokedDispatcher();
	}

	public static OnBackInvokedCallback createBackCallback(Runnable listener)
	{
		// A null listener fails here with NullPointerException, not later when back is invoked.
		Objects.requireNonNull(listener);
		return new R0.a_2(listener, 3);
	}

	/**
	 * Unregistering needs this same callback instance. These calls require API 33.
	 */
	public static void registerBackCallback(Object backDispatcher, Object callback)
	{
		((OnBackInvokedDispatcher) backDispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY,
				(OnBackInvokedCallback) callback);
	}

	public static void unregisterBackCallback(Object backDispatcher, Object callback)
	{
		((OnBackInvokedDispatcher) backDispatcher).unregisterOnBackInvokedCallback(
				(OnBackInvokedCallback) callback);
	}
}
