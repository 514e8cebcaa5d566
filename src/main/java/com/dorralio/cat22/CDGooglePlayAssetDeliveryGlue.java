/*
 * Tracks a fixed set of asset packs from a startup check, through an optional download, to a
 * per-pack file path that native code can poll for. onCreate stores the activity and must run
 * before assetPackInit, which names the packs and queries each one's state asynchronously. Each
 * query callback either records a path through processAssetPackComplete or marks the pack FAIL.
 * assetPackTick is polled to turn those per-pack statuses into one overall state, and starts
 * fetchAssetPacks for failed packs unless no-fetch was requested; the fetch listener then updates
 * byte counts, paths and errors. All of this shared state lives in m_info and is read and written
 * under a lock on that object.
 */
package com.dorralio.cat22;

import B2.f_2;

import R5.w_2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import app.ui.LoaderHolder;

import r.e_2;

import x2.A_2;
import x2.B_2;
import x2.C_2;
import x2.c_2;
import x2.m0_2;
import x2.u_2;
import x2.y0_2;

public class CDGooglePlayAssetDeliveryGlue
{
	private static final String TAG = "CDGooglePlayAssetDeliveryGlue";
	
	private static final boolean DEBUG = false;
	
	/**
	 * Per-pack values kept in AabPackInfo.status: WAIT until a callback decides, SUCCESS once a
	 * path is stored, FAIL when the pack is absent or its path could not be found; assetPackTick
	 * turns FAIL back into WAIT when it starts a fetch.
	 */
	public static final int PAD_PACK_STATUS_FAIL = -1;
	public static final int PAD_PACK_STATUS_WAIT = 0;
	public static final int PAD_PACK_STATUS_SUCCESS = 1;
	
	/**
	 * Values returned by assetPackTick; only INITING, FETCHING and FINISHED are ever stored in
	 * AabInfo.m_state, while FAIL is only returned.
	 */
	public static final int PAD_STATE_INITING = 0;
	public static final int PAD_STATE_FETCHING = 1;
	public static final int PAD_STATE_FINISHED = 2;
	public static final int PAD_STATE_FAIL = 3;
	
	/**
	 * Codes stored in AabInfo.m_error and read through getErrorNumber; each failure overwrites the
	 * previous one, so the last failure wins.
	 */
	public static final int PAD_ERROR_NONE = 0;
	public static final int PAD_ERROR_INIT_COMP_EXCEPTION = 1;
	public static final int PAD_ERROR_FAIL_GET_PATH = 2;
	public static final int PAD_ERROR_FETCH_FAIL_GET_INDEX = 3;
	public static final int PAD_ERROR_FETCH_FAIL = 4;
	public static final int PAD_ERROR_FETCH_CANCEL = 5;
	public static final int PAD_ERROR_WAIT_FOR_WIFI_DENIED = 6;
	
	private Activity mActivity;
	
	/**
	 * Set once the Wi-Fi confirmation dialog has been requested, so later WAITING_FOR_WIFI updates
	 * on this object do not request it again.
	 */
	private Boolean m_bWaitForWifiConfirmationShown = false;
	/**
	 * Set by assetPackInit; bounds every loop over m_packInfo, so it must not exceed that array's
	 * length.
	 */
	private int m_numPacks = 0;
	private Boolean m_bNoFetch = false;
	private Boolean m_bBackground = false;
	
	/**
	 * One entry per pack: the name is fixed at init, path and status are written by the completion
	 * and init callbacks, and the byte counts come from fetch progress updates for
	 * getAssetPackProgress.
	 */
	public class AabPackInfo 
		{
			public String name = null;
			public String path = null;
			public int status = PAD_PACK_STATUS_WAIT;	
			public long totalBytes = 0;
			public long downloadedBytes = 0;

			private AabPackInfo() {}
		}
		
	/**
	 * Shared state for all packs; a nonzero m_Exception makes every later assetPackTick return
	 * PAD_STATE_FAIL, whatever the individual pack statuses are.
	 */
	public class AabInfo 
		{
			public int m_state = PAD_STATE_INITING;
			public int m_error = PAD_ERROR_NONE;
			public String m_errorMessage = null;
			public AabPackInfo[] m_packInfo= null;
			public int m_Exception = 0;

			private AabInfo() {}
		}
		
	private AabInfo m_info = null;
		
	
	public CDGooglePlayAssetDeliveryGlue() {
	   
	}

	/**
	 * Prefixes the message with "RequiredPAD " and passes it to the native side through
	 * deliverString with code 82.
	 */
	private void SendAnalyticEvent(String message)
	{
		CDAndroidNativeCalls.deliverString(82,"RequiredPAD " + message);
	}
	
	/**
	 * Requests a download of the named packs and registers a listener whose updates write into
	 * m_info; assetPackTick calls it only after setting those packs back to WAIT.
	 */
	private void fetchAssetPacks(List<String> packList) 
	{
			Log.i(TAG, "fetchAssetPacks");
		SendAnalyticEvent("fetchAssetPacks");
			for (String packName : packList) {
			Log.i(TAG, "fetchAssetPacks  Pack Name: " + packName);
		    SendAnalyticEvent("fetchAssetPacks  Pack Name " + packName);
			}

		final Activity activity = mActivity;

		final com.google.android.play.core.assetpacks.a_2 assetPackManager = (com.google.android.play.core.assetpacks.a_2) x2.b_2.d(activity.getApplicationContext());

		// The map read here is handed to the fetch request along with the pack list.
		HashMap localDebugFolders = assetPackManager.a.o();
		ArrayList<String> packsToFetch = new ArrayList<String>(packList);
		// assetPackTick calls this only with a nonempty list, so the fetch request below is the
		// branch that runs; for an empty list the bundle gets zero totals and no per-pack keys,
		// because the loop over the empty list adds none.
		if (packsToFetch.isEmpty())
		{
			Bundle bundle = new Bundle();
			bundle.putInt("session_id", 0);
			bundle.putInt("error_code", 0);
			for (String str : packList)
			{
				bundle.putInt(w_2.b("status", str), 4);
				bundle.putInt(w_2.b("error_code", str), 0);
				bundle.putLong(w_2.b("total_bytes_to_download", str), 0L);
				bundle.putLong(w_2.b("bytes_downloaded", str), 0L);
			}
			bundle.putStringArrayList("pack_names", new ArrayList(packList));
			bundle.putLong("total_bytes_to_download", 0L);
			bundle.putLong("bytes_downloaded", 0L);
			f3.a_2 a_4 = new f3.a_2(13);
			Tasks.forResult(C_2.a(bundle, assetPackManager.d, assetPackManager.f, a_4));
		}
		else
		{
			((y0_2) assetPackManager.i.a()).a(packsToFetch, localDebugFolders);
		}
		
		c_2 listener = new c_2() {
				@Override
				public void onStateUpdate(Object statem) {
					onStateUpdate((AssetPackState) statem);
				}

				public void onStateUpdate(AssetPackState statem) {
					B_2 state = (B_2) statem;
					
					// The status values match the states named in the log text: 5 failed, 4
					// completed, 6 canceled, 7 waiting for Wi-Fi, 8 not installed, while 1 and 2
					// carry byte counts.
					switch(state.b)
					{
						case 5:
							Log.i(TAG, "fetchAssetPacks:onStateUpdate::     FAILED");
							
							Log.e(TAG, "Error: " + state.c);
							SendAnalyticEvent("fetchAssetPacks_onStateUpdate FAILED");
							SendAnalyticEvent("Error " + state.c);
							
							// Incrementing m_Exception is what makes the next assetPackTick report
							// failure; the pack's own status is left as WAIT.
							synchronized(m_info)
							{
								m_info.m_Exception++;
								m_info.m_error = PAD_ERROR_FETCH_FAIL;
							}
							break;
							
						case 4:
							int index;
							String name;
							Log.i(TAG, "fetchAssetPacks:  COMPLETED");
							SendAnalyticEvent("fetchAssetPacks COMPLETED");
							name = state.a;
							// The completed pack's name is mapped back to its array index; an
							// unknown name counts as a failure and ends this update.
							index = getPackIndex(name);
							if (index < 0)
							{
								Log.i(TAG, "fetchAssetPacks:onStateUpdate::: onComplete FAILED to get index: " + name);
								SendAnalyticEvent("fetchAssetPacks:onStateUpdate onComplete FAILED to get index " + name);
								synchronized (m_info)
								{
									m_info.m_Exception++;
									m_info.m_error = PAD_ERROR_FETCH_FAIL_GET_INDEX;
								}
								return;
							}
							processAssetPackComplete(assetPackManager, state, index);
							
							break;
						
						case 6:
							Log.i(TAG, "fetchAssetPacks:onStateUpdate::    CANCELED");
							
							SendAnalyticEvent("fetchAssetPacks:onStateUpdate CANCELED");
							synchronized (m_info)
							{
								m_info.m_Exception++;
								m_info.m_error = PAD_ERROR_FETCH_CANCEL;
							}
							break;
						
						case 7:
							Log.i(TAG, "fetchAssetPacks:onStateUpdate::     WAITING_FOR_WIFI");
							
							SendAnalyticEvent("fetchAssetPacks:onStateUpdate WAITING_FOR_WIFI");
							// The dialog is requested at most once; its result is only logged and
							// changes neither pack status nor m_error.
							if (!m_bWaitForWifiConfirmationShown) {
								assetPackManager
										.b(activity)
										.addOnSuccessListener(
												new OnSuccessListener<Integer>() {
													@Override
													public void onSuccess(Integer confirmationDialogStatus) {
														if (confirmationDialogStatus == Activity.RESULT_OK) {
															Log.i(TAG, "fetchAssetPacks: WAITING_FOR_WIFI:  Confirmation dialog has been accepted.");
															SendAnalyticEvent("fetchAssetPacks WAITING_FOR_WIFI Confirmation dialog has been accepted");
														} else if (confirmationDialogStatus == Activity.RESULT_CANCELED) {
															Log.i(TAG, "fetchAssetPacks: WAITING_FOR_WIFI:  Confirmation dialog has been denied by the user.");
															SendAnalyticEvent("fetchAssetPacks WAITING_FOR_WIFI  Confirmation dialog has been denied by the user");
														}
													}
												});
								m_bWaitForWifiConfirmationShown = true;
							}
							break;

						// No state is changed, so the pack stays WAIT and assetPackTick keeps
						// returning FETCHING for it.
						case 8:
							Log.i(TAG, "fetchAssetPacks:onStateUpdate::     NOT_INSTALLED");
							Log.i(TAG, "fetchAssetPacks:onStateUpdate::     NOT_INSTALLED");

							break;
											
						case 1:
						case 2:
							// Byte counts overwrite the pack's previous values; an unknown name is
							// ignored here, unlike on completion, where it counts as an error.
							long totalBytes = state.e;
							long downloadedBytes = state.d;
							name = state.a;
							synchronized(m_info)
							{
								int pack = getPackIndex(name);
								if (pack >= 0)
								{
									m_info.m_packInfo[pack].totalBytes = totalBytes;
									m_info.m_packInfo[pack].downloadedBytes = downloadedBytes;
								}
							}
							break;

						default:
									break;
								}//end of switch

							}
						};
	
					// Register the state listener and start listening for updates if no listener was active yet
					synchronized (assetPackManager) {
				u_2 stateListeners = assetPackManager.b;
			// Whether e was already set is read before this listener is added, so the executor
			// task below is submitted only when e was null beforehand.
			boolean bListening = false;
			synchronized (stateListeners) {
				if (stateListeners.e != null) {
					bListening = true;
				}
			}

					synchronized (stateListeners) {
						stateListeners.a.h("registerListener");
						stateListeners.d.add(listener);
						stateListeners.a();
					}
					if (!bListening) {
						((Executor) assetPackManager.j.a()).execute(new m0_2(assetPackManager, 0));
					}
				}
		
	}//end of fetch asset packs
	
	
	
	/**
	 * Linear search over the first m_numPacks names; for example, with packs asset_pack_ff0 to
	 * asset_pack_ff2, "asset_pack_ff1" gives 1, and a name not in the list is logged and gives -1.
	 */
	private int getPackIndex(final String name)
	{
		for (int loop = 0; loop < m_numPacks; ++loop)
		{
			if (m_info.m_packInfo[loop].name.equals(name))
			{
				return loop;
			}
		}
		Log.i(TAG, "ERROR: getPackIndex FAILED: " + name);
		SendAnalyticEvent("ERROR getPackIndex FAILED");
		return -1;
	}
	
	
	/**
	 * Resolves where a completed pack lives, first in downloaded pack storage and otherwise among
	 * the modules installed with the app, then builds its archive path and records SUCCESS, or
	 * records FAIL with PAD_ERROR_FAIL_GET_PATH.
	 */
	private void processAssetPackComplete(final x2.a_2 manager,AssetPackState state, int index)
	{
		String path;
		B_2 packState = (B_2) state;
		int errorCode = packState.c;
		String name = packState.a;
		int status = packState.b;
		
		Log.i(TAG, "aab errorCode: " + errorCode);
		Log.i(TAG, "aab name: " + name);
		Log.i(TAG, "aab status: " + status);
		SendAnalyticEvent("processAssetPackComplete");

		com.google.android.play.core.assetpacks.a_2 packManager = (com.google.android.play.core.assetpacks.a_2) manager;
		// The h flag lets the executor task built here be submitted once per manager object; it is
		// set right after the submission.
		if (!packManager.h)
		{
			((Executor) packManager.j.a()).execute(new m0_2(packManager, 1));
			packManager.h = true;
		}

		// Look up the pack location in the downloaded pack storage first
		x2.w_2 packStorage = packManager.a;
		// An IOException while checking storage is treated as "not stored", so the lookup falls
		// through to installed modules.
		boolean bStored;
		try
		{
			bStored = packStorage.m(name) != null;
		}
		catch (IOException e)
		{
			bStored = false;
		}

		A_2 packLocation = null;
		if (bStored)
		{
			try
			{
				// An IOException here leaves packLocation null, which the path step below reports
				// as PAD_ERROR_FAIL_GET_PATH.
				packLocation = packStorage.i(name);
			}
			catch (IOException e)
			{
			}
		}
		else
		{
			// Otherwise check whether the pack is installed as a module of the app itself
			y2.c_2 appInfo = packManager.c;
			f_2 logger = y2.c_2.c;
			PackageInfo packageInfo;
			try
			{
				packageInfo = appInfo.a.getPackageManager().getPackageInfo(appInfo.b, PackageManager.GET_META_DATA);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				logger.f("App is not found in PackageManager");
				packageInfo = null;
			}

			// Installed modules are the fused names from metadata plus the split names, minus "",
			// "base" and config splits; for example, "base,asset_pack_ff0," splits with limit -1
			// into "base", "asset_pack_ff0" and "", leaving only asset_pack_ff0.
			HashSet<String> installedModules = new HashSet<String>();
			if (packageInfo != null && packageInfo.applicationInfo != null)
			{
				BaseBundle metaData = packageInfo.applicationInfo.metaData;
				HashSet<String> modules = new HashSet<String>();
				if (metaData != null)
				{
					String fusedModules = metaData.getString("com.android.dynamic.apk.fused.modules");
					if (fusedModules != null && !fusedModules.isEmpty())
					{
						Collections.addAll(modules, fusedModules.split(",", -1));
						modules.remove("");
						modules.remove("base");
					}
					else
					{
						logger.c("App has no fused modules.");
					}
				}
				String[] splitNames = packageInfo.splitNames;
				if (splitNames != null)
				{
					logger.c("Adding splits from package manager: %s", Arrays.toString(splitNames));
					Collections.addAll(modules, splitNames);
				}
				else
				{
					logger.c("No splits are found or app cannot be found in package manager.");
				}
				for (String module : modules)
				{
					if (!module.startsWith("config.") && !module.contains(".config."))
					{
						installedModules.add(module);
					}
				}
			}
			if (installedModules.contains(name))
			{
				// A pack installed as an app module also gets a non-null location, so it takes the
				// same path-building step as a downloaded one.
				packLocation = A_2.d;
			}
		}

		if (packLocation != null)
		{
			// Path = text built from the location's c field, then the folder, the pack index and
			// ".car.png"; for example, index 2 without background mode ends in
			// "/cddata/AndroidDataFF2.car.png".
			path = e_2.b(packLocation.c).append(m_bBackground.booleanValue()?"/cddata/AndroidDataBGFF":"/cddata/AndroidDataFF").append(index).append(".car.png").toString();
			
			Log.i(TAG, "processAssetPackComplete Got Path : " + path);
			SendAnalyticEvent("processAssetPackComplete Got Path");
			// In background mode the path is also pushed to the native side at once with code 85,
			// which the log labels as loading the background archive.
			if (m_bBackground)
			{
				Log.i(TAG, "Is Background: processAssetPackComplete PRE ANDROID_DELIVER_LOAD_BACKGROUND_ARCHIVE : " + path);
				CDAndroidNativeCalls.deliverString(85, path);
				Log.i(TAG, "Is Background: processAssetPackComplete Post ANDROID_DELIVER_LOAD_BACKGROUND_ARCHIVE : " + path);
			}
		}
		else
		{
			Log.i(TAG, "processAssetPackComplete::: onComplete FAILED to get path: " + name);
			SendAnalyticEvent("processAssetPackComplete onComplete FAILED to get path");
			// Besides marking the pack FAIL, m_Exception is raised so assetPackTick reports
			// failure instead of attempting a fetch for this pack.
			synchronized (m_info)
			{
				m_info.m_packInfo[index].status = PAD_PACK_STATUS_FAIL;
				m_info.m_Exception++;
				m_info.m_error = PAD_ERROR_FAIL_GET_PATH;
			}
			return;
		}
		// Path and status are written under one lock, so any reader that sees SUCCESS also sees
		// the path.
		synchronized (m_info)
		{
			m_info.m_packInfo[index].path = path;
			m_info.m_packInfo[index].status = PAD_PACK_STATUS_SUCCESS;
		}
		return;
	}
	
	/**
	 * Needs mActivity from onCreate; replaces m_info, names each pack, then asks for every pack's
	 * state one at a time. Each callback leaves the pack either SUCCESS with a path or FAIL, and
	 * assetPackTick later fetches the FAIL ones. A flag is true for any positive argument.
	 */
	public void assetPackInit(int numPacks, int noFetch, int background)
	{
		m_numPacks = numPacks;
		m_bNoFetch = noFetch > 0;
		m_bBackground = background > 0;

		Log.i(TAG, "assetPackInit: numPacks = " + m_numPacks);
		SendAnalyticEvent("assetPackInit: numPacks_" + m_numPacks);
		
		m_info = new AabInfo();
		m_info.m_packInfo = new AabPackInfo[m_numPacks];

		final Activity activity = mActivity;
		final com.google.android.play.core.assetpacks.a_2 assetPackManager = (com.google.android.play.core.assetpacks.a_2) x2.b_2.d(activity.getApplicationContext());

		for (int loop = 0; loop < m_numPacks; ++loop)
		{
			m_info.m_packInfo[loop] = new AabPackInfo();
			// For example, background mode with loop 0 gives "asset_pack_bg_ff0", and normal mode
			// with loop 3 gives "asset_pack_ff3".
			m_info.m_packInfo[loop].name = (m_bBackground ? "asset_pack_bg_ff" : "asset_pack_ff") + loop;

		}

		// A separate loop ensures every entry exists before any query callback runs, because a
		// callback in background mode calls assetPackTick, which reads every pack's status.
		for (int loop2 = 0; loop2 < m_numPacks; ++loop2)
		{

			String assetPackNameff = m_info.m_packInfo[loop2].name;

			final int packIndexff = loop2;

			Task<C_2> task = ((y0_2) assetPackManager.i.a()).d(Collections.singletonList(assetPackNameff), new LoaderHolder(assetPackManager, 10), assetPackManager.a.o());
			task.addOnCompleteListener(new OnCompleteListener<C_2>() {
					@Override
					public void onComplete(Task<C_2> task) {
						Log.i(TAG, "assetPackInit: onComplete CB");
						SendAnalyticEvent("assetPackInit: onComplete CB");
						
						AssetPackState state;
						String name;
						int status;
						
						try
						{
							// getResult throws RuntimeExecutionException when the query task
							// failed; the catch below then marks the pack FAIL so it is fetched
							// later.
							state = task.getResult().b.get(assetPackNameff);
							name = ((B_2)state).a;
							status = ((B_2)state).b;
							Log.i(TAG, "assetPackInit: onComplete name: " + name);
							
							// 4 is the status that the fetch listener logs as COMPLETED; any other
							// status means the pack is not ready yet.
							if (status == 4)
							{
								Log.i(TAG, "assetPackInit: onComplete Is COMPLETED: " +  name);
								SendAnalyticEvent("assetPackInit: onComplete Is COMPLETED");
								
								processAssetPackComplete(assetPackManager, state, packIndexff);
							}
							else
							{
								//send event for fetch
								synchronized(m_info)
								{
									m_info.m_packInfo[packIndexff].status = PAD_PACK_STATUS_FAIL;
								}
							
								Log.i(TAG, "assetPackInit: onComplete, File not present, must fetch");
								SendAnalyticEvent("assetPackInit onComplete File not present must fetch");
							}
						}
						catch (RuntimeExecutionException e)
						{
							Log.i(TAG, "assetPackInit: caught RuntimeExecutionException. We will attempt Fetch");
							SendAnalyticEvent("assetPackInit caught RuntimeExecutionException We will attempt Fetch");
							Log.i("MainActivity", e.getMessage());
							//send event for fetch
							synchronized(m_info)
							{
								m_info.m_packInfo[packIndexff].status = PAD_PACK_STATUS_FAIL;
							}
						}
						// In background mode each callback polls assetPackTick itself, so a fetch
						// can start without the caller polling; the returned state is discarded.
						if(m_bBackground)assetPackTick();
					}
				});
			}
	}
	
	/**
	 * Polled state machine. For example, with three packs at SUCCESS, FAIL, FAIL and no-fetch off,
	 * it collects ff1 and ff2, sets them to WAIT, stores FETCHING, starts the fetch and returns
	 * FETCHING; once both reach SUCCESS, it stores and returns FINISHED.
	 */
	public int assetPackTick()
	{
		boolean bException = false;
		int state = PAD_STATE_INITING;
		boolean bNoFetch = false;
		
		synchronized (m_info)
		{
			bException = m_info.m_Exception > 0;
			state = m_info.m_state;
			bNoFetch = m_bNoFetch;
		}
		
		//do this without a lock
		if (bException)
		{
			Log.i(TAG, "assetPackTick Triggering error:");
			SendAnalyticEvent("assetPackTick bException Triggering error");

			// Any recorded exception takes priority over every pack count, including during init.
			return PAD_STATE_FAIL;
		}
		
		int numInitWaiting = 0;
		int numToFetch = 0;
		int numFailed = 0;
		int numWaiting = 0;
		
		ArrayList<String> packsToFetch = new ArrayList<String>();
		
		// In INITING, a WAIT pack means its init query has not called back yet, so the counts wait
		// for all of them.
		if (state == PAD_STATE_INITING)
		{
			synchronized(m_info)
			{
				for(int loop = 0; loop < m_numPacks; ++loop)
				{
					if (m_info.m_packInfo[loop].status == PAD_PACK_STATUS_FAIL)
					{
						packsToFetch.add(m_info.m_packInfo[loop].name);
						numToFetch++;
					}
					if (m_info.m_packInfo[loop].status == PAD_PACK_STATUS_WAIT)
					{
						numInitWaiting++;
					}
				}
			}
			
			if (numInitWaiting > 0 )
			{
				Log.i(TAG, "assetPackTick: Waiting on Init");
				return PAD_STATE_INITING;
			}
			else if (numToFetch > 0)
			{
				if (bNoFetch)
				{
					Log.i(TAG, "assetPackTick: Done with init, honoring NoFetch flag. Not fetching");
					SendAnalyticEvent("assetPackTick Done with init honoring NoFetch flag Not fetching");
					
					return PAD_STATE_FAIL;
					
				}
				Log.i(TAG, "assetPackTick: Done with init, Must Fetch Data");
				SendAnalyticEvent("assetPackTick Done with init Must Fetch Data");
							
				// Failed packs go back to WAIT so the fetch listener decides their outcome, and
				// m_state moves to FETCHING so later ticks use the second branch.
				synchronized(m_info)
				{
					for (int loop = 0; loop < m_numPacks; ++loop)
					{
						if (m_info.m_packInfo[loop].status == PAD_PACK_STATUS_FAIL)
						{
							m_info.m_packInfo[loop].status = PAD_PACK_STATUS_WAIT;
						}
					}
					m_info.m_state = PAD_STATE_FETCHING;
				}
				
				// The fetch starts after the lock on m_info is released.
				fetchAssetPacks(packsToFetch);
				
				return PAD_STATE_FETCHING;
			}
			else
			{
				Log.i(TAG, "assetPackTick: All assets are present. No Fetch required");
				SendAnalyticEvent("assetPackTick All assets are present No Fetch required");
				
				// m_state stays INITING here, so later ticks repeat this check and keep returning
				// FINISHED.
				return PAD_STATE_FINISHED;
			}
		}
		else
		{

			synchronized(m_info)
			{
				for(int loop = 0; loop < m_numPacks; ++loop)
				{
					if (m_info.m_packInfo[loop].status == PAD_PACK_STATUS_FAIL)
					{
						numFailed++;
					}
					if (m_info.m_packInfo[loop].status == PAD_PACK_STATUS_WAIT)
					{
						numWaiting++;
					}
				}
			}
			// A single failed pack outweighs any packs still waiting.
			if (numFailed > 0)
			{
				Log.i(TAG, "assetPackTick: Downloading Error");
				SendAnalyticEvent("assetPackTick Downloading Error");
				
				return PAD_STATE_FAIL;
			}
			else if (numWaiting > 0)
			{
				return PAD_STATE_FETCHING;
			}
			else
			{
				Log.i(TAG, "assetPackTick: Done with Download Download");
				SendAnalyticEvent("assetPackTick Done with Download Download");
				
				synchronized(m_info)
				{
					m_info.m_state = PAD_STATE_FINISHED;
				}
				return PAD_STATE_FINISHED;
			}
		}
	}
	
	/**
	 * Joins the pack paths with commas in index order, such as "p0,p1"; if any path is still null,
	 * it returns "" rather than a partial list.
	 */
	public String getAssetPackPaths()
	{
		String path = "";
		synchronized(m_info)
		{
			Log.i(TAG, "getAssetPackPaths:: state:  " + m_info.m_state);
			SendAnalyticEvent("getAssetPackPaths state " + m_info.m_state);



			for (int loop = 0; loop < m_numPacks; ++loop)
			{
				if (m_info.m_packInfo[loop].path == null)
				{
					Log.i(TAG, "getAssetPackPaths:::  Error getting path:  ");
					SendAnalyticEvent("getAssetPackPaths Error getting path");
				
					path =  "";
					return path;
				}
				if (loop > 0)
				{
					path += ",";
				}
				path += m_info.m_packInfo[loop].path;
			}
		}
		return path;
	}
	
	/**
	 * Percent of total bytes downloaded across all packs, rounded down by the int cast; for
	 * example, 50 of 200 bytes gives 25, and 1 of 3 gives 33. It returns 0 while nothing has been
	 * downloaded.
	 */
	public int getAssetPackProgress() {
    	long totalBytes = 0;
        long downloadedBytes = 0;
    	synchronized(m_info)
    	{
    		for(int i = 0; i < m_numPacks; ++i)
    		{
    			AabPackInfo info = m_info.m_packInfo[i];
    		 	totalBytes += info.totalBytes;
                downloadedBytes += info.downloadedBytes;
      		}
      	}
        if(downloadedBytes <= 0)return 0;
        return (int)(100.0 * ((double)downloadedBytes) / ((double)totalBytes));
	}
	
	/**
	 * Returns the most recent PAD_ERROR code, or PAD_ERROR_NONE if nothing has failed since m_info
	 * was created.
	 */
	public int getErrorNumber()
	{
		synchronized(m_info)
		{
			return m_info.m_error;
		}
	}
	
	/**
	 * Sets a fresh AabInfo with no pack array; with m_numPacks still 0, an assetPackTick before
	 * assetPackInit finds no packs and returns PAD_STATE_FINISHED.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		mActivity = activity;
		m_info = new AabInfo();
	}

}
