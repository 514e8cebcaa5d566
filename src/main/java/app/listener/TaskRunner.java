/*
 * Runs one of many small background tasks chosen by an integer action code, packing each task's
 * inputs into three untyped fields that run() casts to the types its case expects. Tasks include
 * chaining work futures, toggling constraint proxy components, billing callbacks, crash report
 * backoff, SDK data migration and setup, asset pack status and webview commands. Several actions
 * only repost this runner onto a queue inside another wrapper. Action 3 wraps a second runner so
 * another thread can wait on a lock until it finishes. The state shared across runners lives in
 * statics such as the shared billing builder and the pack session counter.
 */
package app.listener;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;
import androidx.work.q_2;
import androidx.work.r_2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.common.LocalTestingException;
import com.google.firebase.messaging.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import assets.LocalPackService;
import assets.PackExtractor;
import assets.PackNotifier;
import assets.PackState;
import assets.PackStates;
import assets.PackStorage;
import assets.PackUpdateService;
import assets.StorageUpdate;
import background.BackgroundQueue;
import billing.BillingConnection;
import billing.BillingRequestHandler;
import billing.ConsumeListener;
import billing.ConsumeRequest;
import billing.QueryListener;
import billing.RequestListener;
import billing.ResponseResult;
import billing.ResultCodes;
import binding.ServiceConnector;
import bridge.EventBridge;
import callbacks.CallbackRunnable;
import chat.ChatWebController;
import chat.ScriptCallback;
import common.BackoffConfig;
import common.TypedHolder;
import app.concurrent.DispatchTask;
import constraints.SpecTracker;
import app.compat.NamedThreadFactory;
import core.SdkCore;
import crash.CrashReport;
import data.DataManager;
import defaults.DefaultSettingsTransform;
import events.EventDispatcher;
import futures.SettableResult;
import legacydb.MigrationDbHelper;
import support.HelpshiftEventListener;
import logging.ErrorLogger;
import loop.LoopQueue;
import migration.DataMigrator;
import migration.PrefsStorage;
import model.WorkEntry;
import params.RequestParams;
import pipeline.PipelineQueue;
import provider.AppComponents;
import provider.ReplyCallable;
import provider.ReplyConsumer;
import reports.ReportQueue;
import runnables.ForwardingRunnable;
import runnables.RequestContext;
import runnables.WrappedRunnable;
import scheduling.RequestScheduler;
import services.ServiceBundle;
import settings.SdkSettings;
import shared.BillingBuilder;
import support.ComponentSwitch;
import support.Environment;
import tracking.AutoLifecycleTracker;
import tracking.ManualLifecycleTracker;
import transforms.SettingsTransformV3;

public final class TaskRunner implements Runnable {
  // Selects which task run() performs; the other fields hold that task's inputs.
  public final int action;
  /**
   * The roles of these three fields depend on action; run() casts each to the type its case
   * expects, so a field holding the wrong type fails with ClassCastException only when run()
   * reaches that cast.
   */
  public Object auxiliary;
  public Object argument;
  public Object receiver;

  public TaskRunner(int action) {
    this.action = action;
  }

  /**
   * Takes the same three inputs as the next two constructors, but each of them orders the
   * parameters differently, so callers must match the argument order to the constructor they pick.
   */
  public TaskRunner(int action, Object auxiliary, Object receiver, String argument) {
    this.action = action;
    this.auxiliary = auxiliary;
    this.argument = argument;
    this.receiver = receiver;
  }

  public TaskRunner(Object receiver, Object argument, Object auxiliary, int action) {
    this.action = action;
    this.receiver = receiver;
    this.argument = argument;
    this.auxiliary = auxiliary;
  }

  public TaskRunner(Object auxiliary, Object receiver, Object argument, int action, boolean alternate) {
    this.action = action;
    this.auxiliary = auxiliary;
    this.receiver = receiver;
    this.argument = argument;
  }

  /**
   * Builds an action-3 wrapper around inner: argument becomes a fresh lock object and auxiliary a
   * done flag, so another thread synchronized on that lock can wait until the flag turns true.
   */
  public TaskRunner(TaskRunner inner) {
    action = 3;
    argument = new Object();
    auxiliary = new AtomicBoolean(false);
    receiver = inner;
  }

  /**
   * Action 1: once awaited completes, starts runner's worker and pipes the worker's future into
   * target.
   */
  public TaskRunner(WorkRunner runner, SettableResult awaited, SettableResult target) {
    action = 1;
    argument = runner;
    auxiliary = awaited;
    receiver = target;
  }

  /**
   * Action 2: reads the completed future into runner's result; workDescription only appears in the
   * failure messages.
   */
  public TaskRunner(WorkRunner runner, SettableResult future, String workDescription) {
    action = 2;
    receiver = runner;
    auxiliary = future;
    argument = workDescription;
  }

  @Override
  public final void run() {
    switch (action) {
      case 0: {
        // The result starts as true and stays true when get() is interrupted or fails, so the
        // listener still hears back for the path.
        boolean result = true;
        try {
          result = ((Boolean) ((SettableResult) auxiliary).get());
        } catch (InterruptedException | ExecutionException ignored) {}
        ((ResultListener) receiver).onResult((String) argument, result);
        return;
      }
      case 1: {
        SettableResult future = (SettableResult) receiver;
        WorkRunner runner = (WorkRunner) argument;
        try {
          ((SettableResult) auxiliary).get();
          r_2.c().a(WorkRunner.TAG, "Starting work for " + runner.workSpec.workerClassName);
          // Keeps the worker's future on runner as innerFuture and chains target to it, so target
          // completes when the work does.
          future.setFuture(runner.innerFuture = runner.worker.startWork());
        } catch (Throwable th) {
          // Any throwable, including one from startWork, completes target exceptionally.
          future.setException(th);
        }
        return;
      }
      case 2: {
        String workDescription = (String) argument;
        WorkRunner runner = (WorkRunner) receiver;
        try {
          q_2 workResult = (q_2) ((SettableResult) auxiliary).get();
          // A null result leaves runner.result unchanged, so whatever value it held before is what
          // stands.
          if (workResult == null) {
            r_2.c().b(WorkRunner.TAG, runner.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
          } else {
            r_2.c().a(WorkRunner.TAG, String.format("%s returned a %s result.", runner.workSpec.workerClassName, workResult));
            runner.result = workResult;
          }
        } catch (CancellationException | ExecutionException | InterruptedException e2) {
          // Cancellation and other failures get different messages; neither path sets
          // runner.result.
          if ((e2 instanceof CancellationException)) {
            r_2.c().e(WorkRunner.TAG, workDescription + " was cancelled" , e2);
          } else {
            r_2.c().b(WorkRunner.TAG, workDescription + " failed because it threw an exception/error" , e2);
          }
        } finally {
          // Placed in finally so onWorkFinished follows every outcome: success, null result,
          // cancellation or error.
          runner.onWorkFinished();
        }
        return;
      }
      case 3:
        // The lock is held while inner runs, so a waiter synchronized on the same object can only
        // check the flag after inner has finished. The flag is set and waiters are woken on
        // failure too, before the throwable is rethrown.
        synchronized (argument) {
          try {
            ((TaskRunner) receiver).run();
            ((AtomicBoolean) auxiliary).set(true);
            argument.notifyAll();
          } catch (Throwable th3) {
            ((AtomicBoolean) auxiliary).set(true);
            argument.notifyAll();
            throw th3;
          }
        }
        return;
      case 4: {
        BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) auxiliary;
        Context context = (Context) argument;
        Intent intent = (Intent) receiver;
        try {
          // A missing extra reads as false, which disables that proxy component.
          boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
          boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
          boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
          boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
          r_2.c().a(ConstraintProxyUpdateReceiver.a, "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLow + "), BatteryChargingProxy enabled (" + batteryCharging + "), StorageNotLowProxy (" + storageNotLow + "), NetworkStateProxy enabled (" + networkState + ")");
          ComponentSwitch.setEnabled(context, ConstraintProxy.BatteryNotLowProxy.class, batteryNotLow);
          ComponentSwitch.setEnabled(context, ConstraintProxy.BatteryChargingProxy.class, batteryCharging);
          ComponentSwitch.setEnabled(context, ConstraintProxy.StorageNotLowProxy.class, storageNotLow);
          ComponentSwitch.setEnabled(context, ConstraintProxy.NetworkStateProxy.class, networkState);
          return;
        } finally {
          // In finally so the asynchronous broadcast is ended even if a component toggle throws.
          pendingResult.finish();
        }
      }
      case 5: {
        Object reply = null;
        try {
          // An exception from call() is swallowed and a null reply is delivered instead.
          reply = ((ReplyCallable) receiver).call();
        } catch (Exception ignored) {}
        ((Handler) auxiliary).post(new DispatchTask(5, (ReplyConsumer) argument, reply));
        return;
      }
      case 6: {
        String workSpecId = (String) argument;
        // Ids with no stored entry, or whose entry has no constraints, are left untracked.
        WorkEntry entry = ((WorkDatabase) receiver).n().k(workSpecId);
        if (entry == null || !entry.hasConstraints()) {
          return;
        }
        // The map, list and controller update happen under one lock, so the controller receives
        // the full tracked list including this entry.
        synchronized (((SpecTracker) auxiliary).lock) {
          ((SpecTracker) auxiliary).specsById.put(workSpecId, entry);
          ((SpecTracker) auxiliary).trackedSpecs.add(entry);
          SpecTracker tracker = (SpecTracker) auxiliary;
          tracker.controller.replace(tracker.trackedSpecs);
        }
        return;
      }
      case 7:
        ((StartDelegate) receiver).delegate.start((String) argument, (TypedHolder) auxiliary);
        return;
      case 8: {
        // Answers a consume call without a live connection: logs an unavailable response and hands
        // the listener that failure together with the request's purchase token.
        BillingConnection connection = (BillingConnection) receiver;
        ResponseResult failure = ResultCodes.UNAVAILABLE;
        connection.logResponse(24, 4, failure);
        String purchaseToken = ((ConsumeRequest) auxiliary).purchaseToken;
        ((ConsumeListener) argument).onConsumeResponse(failure, purchaseToken);
        return;
      }
      // Actions 9 to 12 only unpack the fields and forward them to a handler or connector method.
      case 9:
        ((BillingRequestHandler) receiver).handleQuery((Environment) argument, (QueryListener) auxiliary);
        return;
      case 10:
        ((BillingRequestHandler) receiver).consume((ConsumeRequest) argument, (ConsumeListener) auxiliary);
        return;
      case 11:
        ((BillingRequestHandler) receiver).handleRequest((RequestParams) argument, (RequestListener) auxiliary);
        return;
      case 12:
        ((ServiceConnector) auxiliary).onConnected((ComponentName) receiver, (IBinder) argument);
        return;
      case 13: {
        // Sends the report, resets the queue's counter, then sleeps for a backoff delay of (60000
        // / rate) times base raised to exponent(), capped at 3600000. For example, rate 1, base 2
        // and exponent 3 give 480000, logged as 480.00 s.
        Object[] formatArgs = new Object[1];
        ReportQueue queue = (ReportQueue) auxiliary;
        CrashReport report = (CrashReport) receiver;
        queue.send(report, (TaskCompletionSource) argument);
        ((AtomicInteger) queue.counters.count).set(0);
        double baseDelay = 60000.0 / queue.rate;
        double exponent = queue.exponent();
        double min = Math.min(3600000, Math.pow(queue.base, exponent) * baseDelay);
        StringBuilder sb = new StringBuilder();
        sb.append("Delay for: ");
        formatArgs[0] = Double.valueOf(min / 1000.0d);
        String message = sb.append(String.format(Locale.US, "%.2f", formatArgs)).append(" s for report: ").append(report.identifier).toString();
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
          Log.d("FirebaseCrashlytics", message, null);
        }
        try {
          // The sleep holds the current thread for the whole delay; an interrupt ends the wait
          // early without error.
          Thread.sleep((long) min);
        } catch (InterruptedException ignored) {}
        return;
      }
      case 14: {
        // Reposts this runner on the queue inside a wrapper; the number picks the wrapper's own
        // mode, and the wrapper receives this so it can read these fields.
        WrappedRunnable wrapped = new WrappedRunnable(this, 5);
        ((LoopQueue) receiver).post(wrapped);
        return;
      }
      case 15: {
        // Same repost pattern as action 14, with a forwarding wrapper in mode 6.
        ForwardingRunnable forwarding = new ForwardingRunnable(this, 6);
        ((LoopQueue) receiver).post(forwarding);
        return;
      }
      case 16: {
        SdkCore core = (SdkCore) receiver;
        DataMigrator migrator = core.migrator;
        // Holding the migrator's monitor serializes this migration with any other block
        // synchronized on the same migrator.
        synchronized (migrator) {
          try {
            String supportDbName = "__hs__db_support_key_values";
            int state = ((SharedPreferences) migrator.prefs).getInt("migration_state", 0);
            // Migration runs only when the legacy support database exists and the stored state is
            // 0; a stored 1 or -1 takes the skip branch.
            if (migrator.databaseExists(supportDbName) && state == 0) {
              Application application = (Application) migrator.application;
              migrator.supportDb = new MigrationDbHelper(application, supportDbName, null, 1, 0);
              migrator.usersDb = new MigrationDbHelper((Application) migrator.application, "__hs_db_helpshift_users", null, 2, 1);
              boolean keyValuesMigrated = false;
              boolean userDataMigrated = false;
              boolean analyticsMigrated = false;
              int attempt = 0;
              // Retries the migration up to three times.
              while (true) {
                // Each pass retries all three steps; the loop stops on the first pass where all
                // three succeed, or after three passes.
                if (attempt >= 3) {
                  break;
                }
                migrator.attempts++;
                keyValuesMigrated = migrator.migrateKeyValues();
                userDataMigrated = migrator.migrateUserData();
                migrator.logStep("User data migration", userDataMigrated);
                migrator.trackResult("User Data : ", userDataMigrated);
                analyticsMigrated = migrator.migrateAnalyticsIds();
                migrator.logStep("Legacy analytics event ID data migration", analyticsMigrated);
                migrator.trackResult("Legacy Analytics Id : ", analyticsMigrated);
                if (keyValuesMigrated && userDataMigrated && analyticsMigrated) {
                  break;
                }
                ((PrefsStorage) migrator.logger).error("Native SDK to SDK X migration failed! Attempt : " + (attempt + 1), null);
                attempt++;
              }
              // 1 when every step of the last pass succeeded, otherwise -1. Both are non-zero, so
              // a later run skips migration.
              int migrationState = keyValuesMigrated && userDataMigrated && analyticsMigrated ? 1 : -1;
              migrator.onMigrationResult(migrationState);
              migrator.recordState(migrationState);
              ((SharedPreferences) migrator.prefs).edit().putInt("migration_state", migrationState).commit();
            } else {
              Log.d("Helpshift_Migrator", "Migration not required, skipping");
            }
          } catch (Exception exception) {
            ((PrefsStorage) migrator.logger).error("Migration failed with exception", exception);
          } finally {
            // Closes both helpers whether migration succeeded, failed or was skipped; the null
            // checks cover helpers that were never created.
            try {
              SQLiteOpenHelper openHelper = (MigrationDbHelper) migrator.supportDb;
              if (openHelper != null) {
                openHelper.close();
              }
              openHelper = (MigrationDbHelper) migrator.usersDb;
              if (openHelper != null) {
                openHelper.close();
              }
            } catch (Exception closeError) {
              Log.e("Helpshift_Migrator", "Error closing DB instance", closeError);
            }
          }
        }
        // After migration, builds the core object graph. Later steps read fields such as
        // appHolder, settingsTransform, billingBuilder and dataManager back from core, so the
        // assignments must stay in this order.
        Application application2 = (Application) argument;
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory(0);
        // A single-thread scheduled executor, later handed to the request scheduler.
        core.executor = new ScheduledThreadPoolExecutor(1, namedThreadFactory);
        Environment environment = core.environment;
        ComponentHolder appHolder = new ComponentHolder(application2, environment);
        core.appHolder = appHolder;
        AppComponents components = new AppComponents();
        components.application = application2;
        components.holder = appHolder;
        components.environment = environment;
        SdkSettings settings = core.settings;
        components.settings = settings;
        core.components = components;
        BillingBuilder billingBuilder = new BillingBuilder(11, false);
        billingBuilder.value = environment;
        core.billingBuilder = billingBuilder;
        core.settingsTransform = new DefaultSettingsTransform(6);
        core.messaging = new p_2(environment, appHolder);
        EventBridge eventBridge = core.eventBridge = new EventBridge(settings);
        ComponentHolder appHolder2 = core.appHolder;
        DefaultSettingsTransform defaultSettingsTransform = core.settingsTransform;
        BillingBuilder billingBuilder2 = core.billingBuilder;
        ServiceBundle coreServices = new ServiceBundle();
        coreServices.state = appHolder2;
        coreServices.environment = environment;
        coreServices.settings = settings;
        coreServices.source = eventBridge;
        coreServices.transform = defaultSettingsTransform;
        coreServices.store = billingBuilder2;
        core.coreServices = coreServices;
        Object sharedManager = DataManager.instance;
        ServiceBundle coreServices2 = core.coreServices;
        BillingBuilder billingBuilder3 = core.billingBuilder;
        SdkSettings settings2 = core.settings;
        AppComponents components2 = core.components;
        Environment environment2 = core.environment;
        // The data manager takes the core services, billing builder, settings and components
        // assembled above, so it is built after them.
        DataManager dataManager = core.dataManager = new DataManager(environment2, coreServices2, billingBuilder3, settings2, components2);
        p_2 messaging = core.messaging;
        ComponentHolder appHolder3 = core.appHolder;
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.pending = new ArrayList<>();
        dispatcher.environment = environment;
        dispatcher.messaging = messaging;
        dispatcher.holder = appHolder3;
        dispatcher.dataManager = dataManager;
        dispatcher.listeners = new ArrayList<>();
        core.dispatcher = dispatcher;
        ComponentHolder appHolder4 = core.appHolder;
        BillingBuilder billingBuilder4 = core.billingBuilder;
        DataManager dataManager2 = core.dataManager;
        AppComponents components3 = core.components;
        DefaultSettingsTransform settingsTransform = core.settingsTransform;
        EventBridge eventBridge2 = core.eventBridge;
        RequestContext requestContext = new RequestContext();
        requestContext.holder = appHolder4;
        Environment environment3 = core.environment;
        requestContext.environment = environment3;
        requestContext.billingBuilder = billingBuilder4;
        requestContext.dataManager = dataManager2;
        requestContext.components = components3;
        requestContext.transform = settingsTransform;
        requestContext.eventBridge = eventBridge2;
        BackoffConfig backoff = new BackoffConfig();
        backoff.initialDelay = 5000;
        backoff.maxDelay = 60000;
        backoff.step = 5000;
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = core.executor;
        RequestScheduler requestScheduler = new RequestScheduler();
        requestScheduler.context = requestContext;
        requestScheduler.dataManager = dataManager2;
        requestScheduler.backoff = backoff;
        requestScheduler.executor = scheduledThreadPoolExecutor;
        ComponentHolder networkHolder = new ComponentHolder(0);
        networkHolder.scheduler = requestScheduler;
        networkHolder.dataManager = dataManager2;
        core.networkHolder = networkHolder;
        // The links run both ways: the data manager receives the network holder and request
        // context, and both of those already refer to it.
        dataManager2.networkHolder = networkHolder;
        dataManager2.requestContext = requestContext;
        p_2 messaging2 = core.messaging;
        SdkSettings settings3 = core.settings;
        ServiceBundle syncServices = new ServiceBundle();
        syncServices.state = appHolder4;
        syncServices.source = dataManager2;
        syncServices.environment = environment3;
        syncServices.store = messaging2;
        syncServices.settings = settings3;
        syncServices.transform = settingsTransform;
        core.syncServices = syncServices;
        TypedHolder dispatcherHolder = new TypedHolder(3);
        dispatcherHolder.value = dispatcher;
        core.dispatcherHolder = dispatcherHolder;
        ServiceBundle cacheServices = new ServiceBundle();
        cacheServices.state = new ConcurrentHashMap<>();
        cacheServices.environment = environment3;
        cacheServices.transform = requestContext;
        cacheServices.store = dataManager2;
        cacheServices.source = eventBridge2;
        cacheServices.settings = settings3;
        core.cacheServices = cacheServices;
        Application application3 = (Application) argument;
        boolean manualTracking = true;
        // Tracking is manual only when the options map holds Boolean true under this key; a
        // missing key, null or any non-Boolean value means automatic tracking.
        Object manualSetting = ((HashMap) auxiliary).get("manualLifecycleTracking");
        if (!(manualSetting instanceof Boolean) || !(Boolean) manualSetting) {
          manualTracking = false;
        }
        // The shared builder is created lazily on first use and reused by every later run of this
        // action.
        if (BillingBuilder.shared == null) {
          BillingBuilder.shared = new BillingBuilder(6, false);
        }
        BillingBuilder sharedBuilder = BillingBuilder.shared;
        SettingsTransformV3 lifecycleCallbacks = new SettingsTransformV3(5);
        // Installs a lifecycle tracker once; automatic tracking registers for activity callbacks.
        if (sharedBuilder.value == null) {
          if (manualTracking) {
            sharedBuilder.value = new ManualLifecycleTracker(lifecycleCallbacks);
          } else {
            AutoLifecycleTracker autoTracker = new AutoLifecycleTracker(lifecycleCallbacks);
            autoTracker.active = false;
            application3.unregisterActivityLifecycleCallbacks(autoTracker);
            application3.registerActivityLifecycleCallbacks(autoTracker);
            sharedBuilder.value = autoTracker;
          }
        }
        return;
      }
      case 17:
        ((BackgroundQueue) receiver).post(new ForwardingRunnable(this, 8));
        return;
      case 18:
        ((BackgroundQueue) receiver).post(new CallbackRunnable(this, 4));
        return;
      case 19: {
        PackUpdateService service = (PackUpdateService) receiver;
        PackStorage storage = service.storage;
        // Applies the bundle under storage's lock. Only a true result posts a notifier carrying
        // packState to the service handler and starts the extractor.
        if ((Boolean) storage.runLocked(new StorageUpdate(storage, (Bundle) argument, 1))) {
          PackState packState = (PackState) auxiliary;
          PackNotifier notifier = new PackNotifier(0, service, packState);
          service.handler.post(notifier);
          ((PackExtractor) service.extractorProvider.get()).start();
        }
        return;
      }
      case 20: {
        LocalPackService packService = (LocalPackService) receiver;
        // The first pass reads each pack's state and sums its totalBytes, so packs of 100 and 250
        // bytes give 350. A failure on any pack fails the task and returns before any status is
        // sent.
        HashMap hashMap = new HashMap();
        Iterator it = ((ArrayList) argument).iterator();
        long totalBytes = 0;
        while (it.hasNext()) {
          String packName = (String) it.next();
          try {
            PackState packState = packService.readState(1, packName);
            totalBytes += packState.totalBytes;
            hashMap.put(packName, packState);
          } catch (LocalTestingException e) {
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource) auxiliary;
            taskCompletionSource.setException(e);
            return;
          }
        }
        // The second pass gives each pack a fresh session id from the shared counter and sends
        // statuses 1, 2 and 3 in that order. The result is set only after every pack is notified;
        // a failure sets the exception and stops the loop.
        Iterator it2 = ((ArrayList) argument).iterator();
        while (true) {
          if (!it2.hasNext()) {
            ((TaskCompletionSource) auxiliary).setResult(new PackStates(totalBytes, hashMap));
            break;
          }
          String packName = (String) it2.next();
          try {
            int sessionId = LocalPackService.sessionCounter.getAndIncrement();
            packService.notifyStatus(sessionId, 1, packName);
            packService.notifyStatus(sessionId, 2, packName);
            packService.notifyStatus(sessionId, 3, packName);
          } catch (LocalTestingException e3) {
            ((TaskCompletionSource) auxiliary).setException(e3);
            break;
          }
        }
        return;
      }
      case 21: {
        // Actions 17, 18, 21 and 22 repost this runner the same way, each on its own queue type
        // and wrapper mode.
        ForwardingRunnable forwarding = new ForwardingRunnable(this, 13);
        PipelineQueue pipeline = (PipelineQueue) receiver;
        pipeline.post(forwarding);
        return;
      }
      case 22: {
        CallbackRunnable callback = new CallbackRunnable(this, 9);
        PipelineQueue pipeline = (PipelineQueue) receiver;
        pipeline.post(callback);
        return;
      }
      case 23: {
        // With no webview the command is only logged and dropped; otherwise it is evaluated with
        // the receiver passed as the callback for its result.
        ChatWebController controller = (ChatWebController) auxiliary;
        WebView webView = controller.webView;
        if (webView == null) {
          ErrorLogger.log("HSChatFragment", "error callWebchatApi, webview is null", null);
          return;
        }
        String command = (String) argument;
        ErrorLogger.log("HSChatFragment", "Executing command: " + command, null);
        controller.webView.evaluateJavascript(command, (ScriptCallback) receiver);
        return;
      }
      // Any action without its own case, including values above 23, forwards the event name and
      // data to the bridge's listener when one is set.
      default: {
        HelpshiftEventListener listener = (HelpshiftEventListener) ((EventBridge) auxiliary).listener;
        if (listener != null) {
          HashMap eventData = (HashMap) receiver;
          listener.onEventOccurred((String) argument, eventData);
        }
        return;
      }
    }
  }
}
