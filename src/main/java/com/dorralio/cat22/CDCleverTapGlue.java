/*
 * Forwards the game's analytics calls to a CleverTap instance. startSession obtains that instance
 * and marks the session integrated, and almost every other call does nothing until the instance
 * exists. The lifecycle callbacks record whether the activity is resumed, so that onResume,
 * onPause and startSession only call the static o10 session hooks once the session is integrated.
 * A player id set by setPlayerID or startSession goes through initSession, which sends an Identity
 * profile map once per distinct id and returns the CleverTap id to native code on channel 90.
 * Events and purchases pass only if their name is in an allow list that is read from cloud
 * settings on first use.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import unnamed.o10;
import unnamed.pq;
import unnamed.q5;
import unnamed.xi2;

public class CDCleverTapGlue {
	private static final String TAG = CDCleverTapGlue.class.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Set only by onCreate. startSession, onResume and onPause read its application context, so
	 * onCreate must run before them.
	 */
	private Activity 					mActivity = null;
	/**
	 * Only startSession sets this, and nothing resets it. It gates initSession, the lifecycle
	 * forwarding and the sending of custom dimensions.
	 */
	private boolean						mSessionIntegrated = false;
	/**
	 * Lets startSession know whether onResume has already run, so it can do the resume step that
	 * onResume skipped.
	 */
	private boolean						mIsResumed = false;
	/**
	 * Maps a position to a dimension name. It is created lazily in addCustomDimension together
	 * with mCustomDimensionValues, so the two maps are either both null or both present.
	 */
	private TreeMap<Integer, String> 	mCustomDimensionNames = null;
	private HashMap<String, String> 	mCustomDimensionValues = null;
	private HashSet<String>				mEventAllowList = new HashSet<>();
	/**
	 * Set before the cloud read in populateAllowList, so the read happens at most once per object,
	 * even when it returns nothing.
	 */
	private Boolean						mEventAllowListPopulated = false;
	/**
	 * Starts empty, so any non-empty id differs from it. An id equal to this value is never sent
	 * again.
	 */
	private String						mPlayerIDLastLogin = "";
	private String 						mPlayerIDAlias = "";
	private String 						mPlayerID = "";
	/**
	 * Stays null until startSession. registerSuperProperties, trackEvent and the profile setters
	 * check it and do nothing while it is null.
	 */
	private o10 mClevertapDefaultInstance = null;

	private void initSession() {
		// Log the player in once per new player id, then ask for the CleverTap id
		if (mSessionIntegrated && mClevertapDefaultInstance != null && mPlayerID != null && mPlayerID.length() != 0 && !mPlayerID.equals(mPlayerIDLastLogin)) {
			HashMap<String, Object> profileUpdate = new HashMap<>();
			profileUpdate.put("Identity", mPlayerID);
			mClevertapDefaultInstance.l(profileUpdate);
			// Recording the id before the asynchronous id request means a repeated setPlayerID or
			// startSession with the same id sends nothing further.
			mPlayerIDLastLogin = mPlayerID;
			xi2 cleverTapIDListener = new xi2() {
				@Override
				public void onInitCleverTapID (String sId){
					if(DEBUG) {
						Log.i(TAG, "Clevertap: onInitCleverTapID: " + sId);
					}
					// Native code receives the id on channel 90 whenever the listener fires.
					CDAndroidNativeCalls.deliverString(90, sId);
				}
			};
			// The listener and the instance are packed into a q5 with code 7 and handed over under
			// the label getCleverTapID. The id reaches native code only through the listener
			// above.
			mClevertapDefaultInstance.b.u.a().e("getCleverTapID", new q5(7, mClevertapDefaultInstance, cleverTapIDListener));
		}
	}
	
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: onCreate");
		}
		mActivity = activity;
	}

	public void onStart(Activity activity) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: onStart");
		}
	}

	public void onResume() {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: onResume");
		}

		// The flag is set before the integration check, so a later startSession knows to call
		// o10.k straight away.
		mIsResumed = true;

		if(mSessionIntegrated && mClevertapDefaultInstance != null) {
			try {
				// This runs the same pair of steps as onPause, except that the second one is k.
				// Exceptions are logged and not rethrown, so the lifecycle callback always returns
				// normally.
				o10.f(mActivity.getApplicationContext());
				o10.k(mActivity);
			} catch (Exception e) {
				Log.e(TAG, "Error resuming CleverTap session: " + e.toString());
			}
		}

	}

	public void onStop() {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: onStop");
		}
	}

	public void onPause() {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: onPause");
		}

		mIsResumed = false;

		if(mSessionIntegrated && mClevertapDefaultInstance != null) {
			try {
				o10.f(mActivity.getApplicationContext());
				o10.j();
			} catch (Exception e) {
				Log.e(TAG, "Error pausing CleverTap session: " + e.toString());
			}
		}

	}

	public void onNewIntent(Activity activity, Intent intent) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: onNewIntent");
		}
	}

	public void startSession(String sPlayerID) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: startSession - probablly first call!");
		}
		// Order matters here: the instance and mPlayerID must be set, and the flag raised, before
		// initSession runs, or initSession would skip the login.
		mClevertapDefaultInstance = o10.f(mActivity.getApplicationContext());
		mPlayerID = sPlayerID;
		mSessionIntegrated = true;

		// If the activity resumed before the session started, onResume skipped the o10 calls, so
		// they are made here instead.
		if (mIsResumed) {
			try {
				o10.k(mActivity);
			} catch (Exception e) {
				Log.e(TAG, "Error starting CleverTap session: " + e.toString());
			}
		}

		initSession();
	}

	public boolean isSessionIntegrated() {
		return mSessionIntegrated;
	}

	/**
	 * Reports the same flag as isSessionIntegrated, returned as 1 or 0.
	 */
	public int sessionIsIntegrated() {
		if (mSessionIntegrated) {
			return 1;
		}
		return 0;
	}

	public void registerSuperProperties(String sSuperName, String sSuperValue) {
		if (mClevertapDefaultInstance != null) {
			if(DEBUG) {
				Log.d(TAG, "Clevertap: registerSuperProperties Key: "+sSuperName+" Value: "+sSuperValue);
			}
			// The key and value go through pq.r, and the result is passed to o. Profile strings,
			// dimensions, the alias and the push language all use this same path.
			HashMap<String, Object> eventValues = pq.r(sSuperName, sSuperValue);
			mClevertapDefaultInstance.o(eventValues);
		}
	}

	public void addCustomDimension(int nPosition, String sDimensionName, String sDimensionValue) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: addCustomDimension");
		}

		if (mCustomDimensionNames == null) {
			mCustomDimensionNames = new TreeMap<Integer, String>();
		}

		if (mCustomDimensionValues == null) {
			mCustomDimensionValues = new HashMap<String, String>();
		}

		// Re-adding a position replaces its name, but the old name's value stays cached. For
		// example, add(1,"Tier","Gold") followed by add(1,"Rank","5") leaves the names as {1:Rank}
		// and the values as {Tier:Gold, Rank:5}.
		mCustomDimensionNames.put(nPosition, sDimensionName);
		mCustomDimensionValues.put(sDimensionName, sDimensionValue);

		// Before integration the value is only cached. Nothing in this class resends cached values
		// when startSession runs later.
		if (mSessionIntegrated) {
			setCustomDimension(nPosition, sDimensionValue);
		}
	}

	/**
	* This is used to dynamically change a on a running session, so we use set like in CleverTap.
	*/
	public void setCustomDimension(int nPosition, String sDimensionValue) {
		// Checking only the values map is enough, because addCustomDimension always creates the
		// names map along with it.
		if (mCustomDimensionValues != null) {
			String sDimensionName = mCustomDimensionNames.get(nPosition);
			if (sDimensionName != null) {
				if (DEBUG) {
					Log.d("TAG", "Clevertap: setCustomDimension: " + sDimensionName + " value: " + sDimensionValue);
				}
				// The cache is updated even when the session is not integrated yet. A position
				// never passed to addCustomDimension is ignored.
				mCustomDimensionValues.put(sDimensionName, sDimensionValue);
				if (mSessionIntegrated && mClevertapDefaultInstance != null) {
					HashMap<String, Object> eventValues = pq.r(sDimensionName, sDimensionValue);
					mClevertapDefaultInstance.o(eventValues);
				}
			} else {
				if(DEBUG) {
					Log.d(TAG, "Clevertap: setCustomDimension: no key for position: " + nPosition);
				}
			}
		}
	}

	public void setPlayerID(String sPlayerID) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: setPlayerID: " + sPlayerID);
		}

		// A null or empty id is stored, but initSession does not act on it until a non-empty, new
		// id arrives.
		mPlayerID = sPlayerID;
		initSession();
	}

	/**
	 * CleverTap specific, stores the alias used for identifying a user on the profile as PlayerIDAlias.
	 */
	public void setPlayerIDAlias(String sPlayerIDAlias) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: setPlayerIDAlias: " + sPlayerIDAlias);
		}

		mPlayerIDAlias = sPlayerIDAlias;

		// The alias is stored even when it cannot be sent. It is gated only on the instance, not
		// on mSessionIntegrated, and it is not resent later.
		if (mClevertapDefaultInstance != null && mPlayerIDAlias != null && mPlayerIDAlias.length() > 0) {
			HashMap<String, Object> profileUpdate = pq.r("PlayerIDAlias", mPlayerIDAlias);
			mClevertapDefaultInstance.o(profileUpdate);
		}
	}

	private void populateAllowList() {
		if(mEventAllowListPopulated)
		{
			return;
		}
		mEventAllowListPopulated = true;
		String[] eventAllowList = CDAndroidNativeCalls.getCloudSettingStrings("CleverTapEventAllowList");
		int nCount = 0;
		// If the setting is null or empty, the set stays empty and every event and purchase is
		// blocked for the life of this object.
		if (eventAllowList != null && (nCount = eventAllowList.length) > 0)
		{
			for (int i=0; i<nCount; i++)
			{
				mEventAllowList.add(eventAllowList[i]);
			}
		}
	}

	public void trackEvent(String sEventName, Bundle stats) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: trackEvent: " + sEventName);
		}

		if (mClevertapDefaultInstance != null) {

			//populate allowlist
			populateAllowList();

			// The match is exact and case-sensitive against the cloud list. A name that is not
			// listed is dropped silently.
			if(mEventAllowList.contains(sEventName)) {
				if (stats != null && !stats.isEmpty()) {
					HashMap<String, Object> eventValues = new HashMap<>();
					Set<String> keys = stats.keySet();
					Iterator<String> iterator = keys.iterator();

					while (iterator.hasNext()) {
						String sKey = iterator.next();
						// Only string entries are kept, because Bundle.getString returns null for
						// values of another type. For example, a stat stored with putInt("level",
						// 3) is left out of the map.
						String sValue = stats.getString(sKey);
						if (sValue != null) {
							eventValues.put(sKey, sValue);

							if (DEBUG) {
								Log.d(TAG, "Clevertap: stat: key: " + sKey + " value: " + sValue);
							}
						}
					}
					mClevertapDefaultInstance.n(sEventName, eventValues);

				} else {
					if(DEBUG) {
						Log.d(TAG, "Clevertap: tracking event: " + sEventName+" stats are empty!");
					}
					// The blank-name check applies only when there are no stats. Each path sends
					// at most one call to n.
					if (sEventName != null && !sEventName.trim().isEmpty()) {
						mClevertapDefaultInstance.n(sEventName, null);
					}
				}
			} else {
				if(DEBUG) {
					Log.d(TAG, "Clevertap: tracking event: " + sEventName+" blocked by allowlist");
				}
			}
		} else {
			if(DEBUG) {
				Log.d(TAG, "Clevertap: tracking event: " + sEventName+" and SDK not initialized");
			}
		}
	}

	public void setProfileString(String sCategory, String sValue) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: setProfileString Category: "+sCategory+" sValue: "+sValue);
		}

		if (mClevertapDefaultInstance != null) {
			HashMap<String, Object> profileUpdate = pq.r(sCategory, sValue);
			mClevertapDefaultInstance.o(profileUpdate);
		}

	}
	
	public void setProfileValue(String sCategory, long nValue) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: setProfileValue Category: "+sCategory+" nValue: "+nValue);
		}

		if (mClevertapDefaultInstance != null) {
			HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
			profileUpdate.put(sCategory, nValue);
			mClevertapDefaultInstance.o(profileUpdate);
		}
	}
	
	public void trackPurchase(double dValue, Bundle items) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: trackPurchase dValue: "+dValue);
		}

		if (mClevertapDefaultInstance != null) {

			populateAllowList();
			// Purchases pass only when the literal name "Purchase" is in the allow list.
			if (mEventAllowList.contains("Purchase")) {
				HashMap<String, Object> chargeDetails = new HashMap<>();
				ArrayList<HashMap<String, Object>> items_clevertap = new ArrayList<HashMap<String, Object>>();
				// There is always exactly one item map, so a call with null items still sends a
				// list holding one empty map.
				HashMap<String, Object> item1 = new HashMap<String, Object>();
				items_clevertap.add(item1);
				chargeDetails.put("Amount", dValue);

				if (items != null) {
					Set<String> keys = items.keySet();
					Iterator<String> iterator = keys.iterator();

					while (iterator.hasNext()) {
						String sKey = iterator.next();
						String sValue = items.getString(sKey);
						if (sValue != null) {
							item1.put(sKey, sValue);
							if (DEBUG) {
								Log.d(TAG, "Clevertap: stat: key: " + sKey + " value: " + sValue);
							}
						}
					}
				}

				// The single-item list and chargeDetails, which carries only Amount, go to m
				// together.
				mClevertapDefaultInstance.m(items_clevertap, chargeDetails);
			} else {
				if (DEBUG) {
					Log.d(TAG, "Clevertap: trackPurchase blocked by allowlist");
				}
			}
		} else {
			if (DEBUG) {
				Log.d(TAG, "Clevertap: trackPurchase SDK not init!");
			}
		}
	}

	public void setPushNotificationID(String sPushNotificationID) {
		if (mClevertapDefaultInstance != null) {
			if(DEBUG) {
				Log.d(TAG, "Clevertap: setPushNotificationID: " + sPushNotificationID);
			}
			// A null or empty id is ignored. A non-empty one is handed to b.r.e.
			if (sPushNotificationID != null && sPushNotificationID.length() > 0) {
				mClevertapDefaultInstance.b.r.e(sPushNotificationID);
			}
		} else {
			if(DEBUG) {
				Log.d(TAG, "Clevertap: setPushNotificationID: but SDK not init!");
			}
		}
	}

	public void callReset() {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: callReset");
		}
	}

	public void callFlush() {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: callFlush");
		}
	}

	public void setPushNotificationLanguage(String sLocale) {
		if(DEBUG) {
			Log.d(TAG, "Clevertap: setPushNotificationLanguage: "+sLocale);
		}

		if (mClevertapDefaultInstance != null) {
			// The locale is stored under the profile key "CD Push Language Code" and is not
			// checked for null.
			HashMap<String, Object> profileUpdate = pq.r("CD Push Language Code", sLocale);
			mClevertapDefaultInstance.o(profileUpdate);
		}

	}

}
