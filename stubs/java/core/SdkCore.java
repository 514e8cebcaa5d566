/* Stand-in for the Helpshift SDK's core (an AAR, not served), one object under the three names
   the files use: core.SdkCore (HelpshiftGlue, app.listener.TaskRunner), core.HelpshiftCore
   (app.util.HelpshiftUtils) and sdk.CoreServices (app.concurrent.DispatchTask), whose callers now
   name this class. The SDK's work runs in order on its own thread (dispatcher.post), screens on
   the main thread (dispatcher.execute); its store is the app's preferences file __hs_sdkx_store. */
package core;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.listener.ComponentHolder;
import bridge.EventBridge;
import bridge.Holder;
import common.TypedHolder;
import data.DataManager;
import defaults.DefaultSettingsTransform;
import events.EventDispatcher;
import migration.DataMigrator;
import provider.AppComponents;
import services.ServiceBundle;
import settings.SdkSettings;
import shared.BillingBuilder;
import storage.Preferences;
import support.Environment;
import support.HostActivity;
import unread.UnreadCountHandler;
import user.UserManager;

public class SdkCore
{
	public static final AtomicBoolean initialized = new AtomicBoolean(false);
	public static SdkCore instance;
	/** The support screens that are open, by name. */
	public static final HashMap<String, WeakReference<HostActivity>> activeActivities = new HashMap<>();

	public final Handler worker;
	public EventDispatcher dispatcher = new EventDispatcher();
	public boolean closingSession;
	public boolean loggingEnabled;
	public final Platform platform;
	public final Platform configStorage;
	public final UserManager userManager;
	public UnreadCountHandler unreadCountHandler;

	// Set by TaskRunner's kind 16 (the install).
	public final DataMigrator migrator;
	public ScheduledThreadPoolExecutor executor;
	public Environment environment;
	public SdkSettings settings;
	public ComponentHolder appHolder;
	public ComponentHolder networkHolder;
	public AppComponents components;
	public BillingBuilder billingBuilder;
	public DefaultSettingsTransform settingsTransform;
	public com.google.firebase.messaging.p_2 messaging;
	public EventBridge eventBridge;
	public ServiceBundle coreServices;
	public ServiceBundle syncServices;
	public ServiceBundle cacheServices;
	public DataManager dataManager;
	public TypedHolder dispatcherHolder;

	public SdkCore(Application application)
	{
		HandlerThread thread = new HandlerThread("HS-worker");
		thread.start();
		worker = new Handler(thread.getLooper());
		Preferences store = new Preferences(application.getSharedPreferences("__hs_sdkx_store", 0));
		platform = configStorage = new Platform(store);
		userManager = new UserManager(new Holder(store), new Holder((Executor) worker::post));
		migrator = new DataMigrator(application);
	}

	public static boolean isEnabled()
	{
		return initialized.get();
	}

	/** The SDK's settings (language…) and its store. */
	public static class Platform
	{
		public final Holder settings;
		public final Preferences preferences;

		Platform(Preferences store)
		{
			settings = new Holder(store);
			preferences = store;
		}
	}
}
