/* Stand-in for the Facebook SDK's GraphRequest (facebook-core, an AAR, not served; R8 name d.d.B):
   there is no Graph server here, so every request fails with an error response. */
package d.d;

import android.os.Bundle;

public final class B
{
	final String path;
	final G method;
	final Callback callback;

	public B(b_2 token, String path, Bundle params, G method, Callback callback)
	{
		this.path = path;
		this.method = method == null ? G.GET : method;
		this.callback = callback;
	}

	public static B a(b_2 token, String path, Callback callback)
	{
		return new B(token, path, null, G.GET, callback);
	}

	/** Runs the request and waits for its response. */
	public static F a(B request)
	{
		System.out.println("facebook <- graph(" + request.method + " " + request.path + ")");
		F response = new F(null, new r("No Graph server: " + request.method + " " + request.path));
		if (request.callback != null)
			request.callback.onCompleted(response);
		return response;
	}

	public interface Callback
	{
		void onCompleted(F response);
	}
}
