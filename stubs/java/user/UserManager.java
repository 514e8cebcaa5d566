/* Shell for Helpshift (kinds 8, 9, 17, 28, 29; see issue 11), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package user;

import bridge.Holder;
import net.ResponseCallback;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UserManager
{
	public Analytics analytics;
	public Holder store;
	public PushState pushState;
	public PushClient pushClient;
	public WeakReference<Object> userListenerRef;
	public Executors executors;

	public interface Analytics
	{
		void track(String event, Object userInfo);
	}

	public interface PushState
	{
		void onTokenMissing();

		void reset();
	}

	public interface PushClient
	{
		void sync(String token, HashMap params, boolean unregister, ResponseCallback callback);
	}

	public static class Executors
	{
		public Object worker;
	}

	public int getUnreadCount()
	{
		return 0;
	}

	public Object getUserInfo()
	{
		return null;
	}

	public boolean shouldSyncPush()
	{
		return false;
	}

	public HashMap buildRequestParams()
	{
		return null;
	}

	public void clearAnonymousUser()
	{
	}

	public void cleanup()
	{
	}

	public HashMap anonymousUser()
	{
		return null;
	}

	public boolean hasSyncedToken()
	{
		return false;
	}

	public HashMap paramsFor(HashMap user)
	{
		return null;
	}

	public void clearUserData()
	{
	}
}
