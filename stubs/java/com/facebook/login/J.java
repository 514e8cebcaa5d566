/* Stand-in for the Facebook SDK's LoginManager (facebook-login, an AAR, not served; R8 name
   com.facebook.login.J): Facebook sign-in is a service that is not here, so nobody signs in: each
   login ends in an error on the registered callback. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;

import java.util.Collection;

public final class J
{
	private static final J instance = new J();
	private d.d.o<L> callback;
	private boolean expressLogin = true;

	public static J a()
	{
		return instance;
	}

	public void a(d.d.l callbackManager, d.d.o<L> callback)
	{
		this.callback = callback;
	}

	/** Logs in with read permissions. */
	public void c(Activity activity, Collection<String> permissions)
	{
		logIn("read", permissions);
	}

	/** Logs in with publish permissions. */
	public void b(Activity activity, Collection<String> permissions)
	{
		logIn("publish", permissions);
	}

	public void a(boolean express)
	{
		expressLogin = express;
	}

	private void logIn(String kind, Collection<String> permissions)
	{
		System.out.println("facebook <- logIn(" + kind + " " + permissions + ")");
		final d.d.o<L> cb = callback;
		if (cb != null)
			new Handler(Looper.getMainLooper()).post(() -> cb.onError(new FacebookException("Facebook sign-in is not available")));
	}
}
