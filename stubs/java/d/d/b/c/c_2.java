/* Stand-in for the Facebook SDK's GameRequestDialog (facebook-common, an AAR, not served; R8 name
   d.d.b.c.c_2): a game request goes through Facebook, which is not here: showing one ends in an error. */
package d.d.b.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;

public final class c_2
{
	private d.d.o<a_2> callback;

	public c_2(Activity activity)
	{
	}

	public void a(d.d.l callbackManager, d.d.o<a_2> callback)
	{
		this.callback = callback;
	}

	public void a(d.d.b.b.b_2 content)
	{
		System.out.println("facebook <- gameRequest(" + content.actionType + " " + content.recipients + " \"" + content.message + "\" data=" + content.data + ")");
		final d.d.o<a_2> cb = callback;
		if (cb != null)
			new Handler(Looper.getMainLooper()).post(() -> cb.onError(new FacebookException("Facebook game requests are not available")));
	}

	/** The result: the id of the request sent. */
	public static final class a_2
	{
		public String a;
	}
}
