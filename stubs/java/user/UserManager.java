/* Stand-in for the Helpshift SDK's user manager (an AAR, not served), as app.concurrent.DispatchTask
   (kinds 9, 17, 28) and app.tasks.DispatchRunnable (kind 25) use it: the signed-in user (JSON under
   "active_user"), the anonymous id and the unread count live in the SDK's store. Its analytics
   send nothing: each event prints as "helpshift <- event(user)". No push token is ever given to
   the SDK here, so there is no push sync. */
package user;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import app.concurrent.Checks;
import bridge.Holder;
import listeners.UserChangeListener;
import net.ResponseCallback;
import storage.Preferences;
import util.Helpers;

public class UserManager
{
	public final Analytics analytics = new Analytics();
	public final Holder store;
	public final PushState pushState = new PushState();
	public PushClient pushClient;
	public WeakReference<Object> userListenerRef = new WeakReference<>(null);
	public final Executors executors = new Executors();

	public UserManager(Holder store, Holder worker)
	{
		this.store = store;
		executors.worker = worker;
	}

	public static class Analytics
	{
		public void track(String event, Object userInfo)
		{
			System.out.println("helpshift <- " + event + "(" + userInfo + ")");
		}
	}

	public static class PushState
	{
		public void onTokenMissing()
		{
		}

		public void reset()
		{
		}
	}

	public interface PushClient
	{
		void sync(String token, HashMap params, boolean unregister, ResponseCallback callback);
	}

	public static class Executors
	{
		public Object worker;
	}

	private Preferences preferences()
	{
		return (Preferences) store.value;
	}

	public int getUnreadCount()
	{
		return preferences().prefs.getInt("unread_count", 0);
	}

	/** The server's answer: the replies its agents sent the user; those not yet seen are unread. */
	public void setReplies(int replies)
	{
		preferences().prefs.edit().putInt("replies", replies).putInt("unread_count", Math.max(0, replies - preferences().prefs.getInt("seen_replies", 0))).apply();
	}

	/** The conversation screen shows every reply. */
	public void markSeen()
	{
		preferences().prefs.edit().putInt("seen_replies", preferences().prefs.getInt("replies", 0)).putInt("unread_count", 0).apply();
	}

	public HashMap getUserInfo()
	{
		HashMap user = Helpers.jsonToMap(preferences().getString("active_user"));
		return Checks.isEmptyMap(user) ? anonymousUser() : user;
	}

	public boolean shouldSyncPush()
	{
		return false;
	}

	public HashMap buildRequestParams()
	{
		return paramsFor(getUserInfo());
	}

	public void clearAnonymousUser()
	{
		store.put("anonymous_id", null);
	}

	public void cleanup()
	{
		preferences().prefs.edit().remove("clear_anonymous_user").apply();
	}

	public HashMap anonymousUser()
	{
		if (preferences().getString("anonymous_id") == null)
			store.put("anonymous_id", "anon-" + UUID.randomUUID());
		HashMap user = new HashMap();
		user.put("anonymousId", preferences().getString("anonymous_id"));
		return user;
	}

	public boolean hasSyncedToken()
	{
		return false;
	}

	public HashMap paramsFor(HashMap user)
	{
		return new HashMap(user);
	}

	/** Forgets the signed-in user and what the SDK kept for them. */
	public void clearUserData()
	{
		preferences().prefs.edit().remove("active_user").remove("replies").remove("seen_replies").remove("unread_count").apply();
	}

	public void logout()
	{
		if (preferences().getString("active_user") == null)
			return;
		clearUserData();
		if (userListenerRef.get() != null)
			((UserChangeListener) userListenerRef.get()).onUserChanged();
	}
}
