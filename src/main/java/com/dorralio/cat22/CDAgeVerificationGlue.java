/*
 * Runs a Google Play age signals check and turns its outcome into an EAgeVerificationStatus that
 * native code reads by integer index through ageVerificationGlue. After onCreate supplies the
 * activity, the AGE_VERIFICATION_SYSTEM_INIT index starts the chain: requestAgeSignalsCheck asks
 * for access, and onAccessResult either settles a status or calls retrieveAgeSignals, whose result
 * or failure reaches onAgeSignalsResult or handleException. Every settled status passes through
 * getCDAgeVerificationErrorStatus, which lets a cloud setting replace it and sends one analytics
 * event. Results arrive asynchronously, so the status reads ERROR_CALLED_TOO_EARLY until a
 * callback calls setStatus.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;

import java.util.Date;

import unnamed.aa;
import unnamed.tw3;

public class CDAgeVerificationGlue
{
	private static final boolean DEBUG = false;
	private static final String TAG = "CDAgeVerificationGlue";

	/**
	 * Static, so all instances share it; it guards the status write in setStatus and the reads
	 * made by ageVerificationGlue and getSupervisorInstallID.
	 */
	private static Object mLock = new Object();
	protected Activity mActivity = null;

	// Retry configuration
	private static final int MAX_RETRY_ATTEMPTS = 2;
	private static final long RETRY_DELAY_MS = 1500; // 1.5 seconds
	/**
	 * Count for the attempt in flight. requestAgeSignalsCheck sets it, and onAgeSignalsFailure and
	 * the analytics event read it later. With MAX_RETRY_ATTEMPTS at 2, a retryable failure allows
	 * three attempts, counted 0, 1 and 2.
	 */
	private int mCurrentRetryCount = 0;

	/**
	 * A lower bound of 18 or more counts as adult. Otherwise an upper bound below 13 counts as
	 * toddler, and any other known lower bound counts as child.
	 */
	private static final int TODDLER_AGE_THRESHOLD = 13;  // ages 0-12
	private static final int ADULT_AGE_THRESHOLD = 18;    // 18+

	// These are all names of values returned by the age verification process.
	public enum EAgeVerificationStatus {
		/**
		 * Ordinals, in this order, are what ageVerificationGlue returns and what cloud override
		 * settings hold, so inserting or reordering constants changes both meanings.
		 */
		ADULT_VERIFIED,   // Age is 18+
		ADULT_AGE_NOT_REQUIRED,
		ADULT_OS_NOT_SUPPORTED,
		CHILD_VERIFIED,  // Age is 13-17
		TODDLER_VERIFIED,  // Age is 0-12
		CHILD_AGE_NOT_SHARED,  // Age was not shared
		CHILD_SUPERVISED_APPROVAL_DENIED,
		CHILD_SUPERVISED_APPROVAL_PENDING,
		CHILD_ERROR_GOOGLE_PLAY_SERVICES,
		CHILD_ERROR_GOOGLE_PLAY_STORE,
		CHILD_ERROR_GOOGLE_SET_AGE,
		CHILD_UNKNOWN_ERROR,   // More granular info is in the analytics event properties
		ERROR_CALLED_TOO_EARLY,   // No result has been set yet
	}

	/**
	 * Positions must match the literal cases 0 to 3 in ageVerificationGlue's switch.
	 */
	public enum EIntContext {
		AGE_VERIFICATION_SYSTEM_INIT,
		AGE_VERIFICATION_STATUS,
		AGE_LOWER,
		AGE_UPPER,
	}

	/**
	 * A later init does not reset this, so a repeated check shows the previous result until its
	 * own callback lands.
	 */
	private EAgeVerificationStatus mEAgeVerificationStatus = EAgeVerificationStatus.ERROR_CALLED_TOO_EARLY;

	// -1 means the age bound is unknown.
	private int mAgeLower = -1;
	private int mAgeUpper = -1;

	/**
	 * Replaced by the install id from a successful check, which may be null;
	 * getSupervisorInstallID maps null back to an empty string.
	 */
	private String mSupervisorInstallID = "";

	// Helper function to send the age verification analytics event
	private void SendAnalyticEvent ( String statusCD, String statusGoogle, boolean override )
	{
		// Age group words in AgeVerificationCDStatus and AgeVerificationAPIResult are replaced with 'PERSON'
		statusCD = statusCD.replace("ADULT", "PERSON").replace("CHILD", "PERSON").replace("TODDLER", "PERSON");
		// For example, key ADULT_SIGNIFICANT_CHANGE_APPROVED is sent as
		// PERSON_SIGNIFICANT_CHANGE_APPROVED and status CHILD_VERIFIED as PERSON_VERIFIED.
		statusGoogle = statusGoogle.replace("ADULT", "PERSON").replace("CHILD", "PERSON").replace("TODDLER", "PERSON");

		final Bundle bundle = tw3.f("event", "GoogleAgeVerification");
		// The array alternates property names and values. The retries value is mCurrentRetryCount
		// at send time, so a final failure reports how many retries ran.
		bundle.putStringArray("properties", new String[]{"AgeVerificationCDStatus", statusCD, "AgeVerificationAPIResult", statusGoogle, "AgeVerificationRetries", String.valueOf(mCurrentRetryCount), "AgeVerificationResultOverride", override ? "true" : "false"});
		CDAndroidNativeCalls.deliverBundle(82, bundle);
	}

	/**
	 * Reads the integer cloud setting AGE_VERIFICATION_GOOGLE_STATUS_OVERRIDE_ plus the key as an
	 * EAgeVerificationStatus ordinal. A missing setting (-1) or a value outside 0 to 12 keeps
	 * defaultStatus. Either way it sends exactly one analytics event. Example: key NETWORK_ERROR
	 * with setting 3 returns CHILD_VERIFIED, sent with override true.
	 */
	private EAgeVerificationStatus getCDAgeVerificationErrorStatus( String statusOverrideKey, EAgeVerificationStatus defaultStatus)
	{
		String cdAgeVerificationErrorStatusOverride = "AGE_VERIFICATION_GOOGLE_STATUS_OVERRIDE_"+statusOverrideKey;
		final int ordinal = CDAndroidNativeCalls.getCloudSettingInt(cdAgeVerificationErrorStatusOverride, -1);

		if ((ordinal < 0) || (ordinal >= EAgeVerificationStatus.values().length)) {
			// No valid override in the cloud settings: report and return the default status.
			SendAnalyticEvent( defaultStatus.toString(), statusOverrideKey, false );
			return defaultStatus;
		}

		EAgeVerificationStatus statusOverride = EAgeVerificationStatus.values()[ordinal];

		// Report that the status was overridden by the cloud settings.
		SendAnalyticEvent( statusOverride.toString(), statusOverrideKey, true );
		return statusOverride;
	}

	/**
	 * mActivity must already be set by onCreate. This starts attempt 0 and returns before any
	 * result arrives.
	 */
	private void initAgeVerificationStatus() {

		AgeSignalsManager ageSignalsManager = AgeSignalsManagerFactory.create(mActivity.getApplicationContext());

		requestAgeSignalsCheck(ageSignalsManager, 0);
	}
	
	/**
	 * Dispatches on an EIntContext position under mLock. Index 1 returns the status ordinal, and 2
	 * and 3 return the age bounds (-1 when unknown). Index 0 starts the check and returns 0. An
	 * index at or past the enum's length logs and returns 0.
	 */
	public int ageVerificationGlue(int intContextInt) {

		synchronized (mLock){
			if (EIntContext.values().length > intContextInt) {
				int intContextOrdinal = EIntContext.values()[intContextInt].ordinal();
				switch (intContextOrdinal) {
					case 0: { // AGE_VERIFICATION_SYSTEM_INIT
						initAgeVerificationStatus();
						return 0;
					}
					case 1: { // AGE_VERIFICATION_STATUS
						return mEAgeVerificationStatus.ordinal();
					}
					case 2: { // AGE_LOWER
						return mAgeLower;
					}
					case 3: { // AGE_UPPER
						return mAgeUpper;
					}
					default: {
						Log.i(TAG, "CDAgeVerificationGlue getIntValue() UNKNOWN INDEX: " + intContextInt);
						break;
					}
				}
			}
			else {
				Log.i(TAG, "CDAgeVerificationGlue getIntValue() INVALID INDEX: " + intContextInt);
			}
		}
		return 0;
	}

	public String getSupervisorInstallID() {

		synchronized (mLock){
			return mSupervisorInstallID != null ? mSupervisorInstallID : "";
		}
	}

	public void onCreate(Activity activity) {
		
		mActivity = activity;
	}

    // Helper methods for retry logic
	private boolean shouldRetry(int statusCode) {

		// Codes -100, -10 and -9 stop retrying. Every other code, including ones handleException
		// does not list, is retried while attempts remain.
		switch (statusCode) {
			case -100: // INTERNAL_ERROR
			case -10:  // SDK_VERSION_OUTDATED
			case -9:   // APP_NOT_OWNED
				return false;
			default:
				// All other errors are retryable
				return true;
		}
	}

	private void scheduleRetry(AgeSignalsManager ageSignalsManager, int retryCount) {

		// The delayed attempt runs on the main thread after 1500 ms with the next retry count. It
		// restarts from the access request, not from checkAgeSignals.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(() -> {
			requestAgeSignalsCheck(ageSignalsManager, retryCount);
		}, RETRY_DELAY_MS);
	}

	private void requestAgeSignalsCheck(AgeSignalsManager ageSignalsManager, int retryCount) {

		// Stored because the later checkAgeSignals failure listener has no count of its own;
		// onAgeSignalsFailure reads this one back.
		mCurrentRetryCount = retryCount;

		ageSignalsManager
				.requestAgeSignalsAccess(
						AgeSignalsAccessRequest.builder()
								.setActivity(mActivity)
								.build()
				)
				.addOnSuccessListener(
						ageSignalsAccessResult -> {
							onAccessResult(ageSignalsManager, ageSignalsAccessResult);
						}
				)
				.addOnFailureListener(
						ae -> {
							// A failure of the access request itself is never retried.
							onAccessFailure(ae);
						}
				);
	}

	/**
	 * Maps the bounds to a status and builds the override key from an age-group prefix,
	 * SIGNIFICANT_CHANGE_ and the given term. Examples: lower 13, upper 17 with term APPROVED
	 * gives CHILD_VERIFIED and key CHILD_SIGNIFICANT_CHANGE_APPROVED. Lower 0, upper 12 gives
	 * TODDLER_VERIFIED, and lower 18 gives ADULT_VERIFIED whatever the upper bound is. A known
	 * lower bound below 18 with a null upper bound gives CHILD_VERIFIED. A null lower bound gives
	 * CHILD_UNKNOWN_ERROR with a NOAGE_ key.
	 */
	private void setStatusFromAge(Integer ageLower, Integer ageUpper, String significantChangeStatusName) {

		EAgeVerificationStatus status = null;
		String statusName = null;

		Log.i(TAG, "setStatusFromAge: ageLower: " + ageLower + ", ageUpper: " + ageUpper);
		Log.i(TAG, "setStatusFromAge: sourceTerm: " + significantChangeStatusName);

		significantChangeStatusName = "SIGNIFICANT_CHANGE_" + significantChangeStatusName;

		if (ageLower != null) {
			// Adult Case: Age 18 or above
			if (ageLower >= ADULT_AGE_THRESHOLD) {
				status = EAgeVerificationStatus.ADULT_VERIFIED;
				statusName = "ADULT_"+ significantChangeStatusName;
			}
			// Toddler Case: Age 0-12 (lower >= 0, upper < 13)
			else if (ageUpper != null && ageUpper < TODDLER_AGE_THRESHOLD) {
				status = EAgeVerificationStatus.TODDLER_VERIFIED;
				statusName = "TODDLER_"+ significantChangeStatusName;
			}
			// Child Case: Age 13-17
			else {
				status = EAgeVerificationStatus.CHILD_VERIFIED;
				statusName = "CHILD_"+ significantChangeStatusName;
			}
			Log.i(TAG, "setStatusFromAge:" + statusName);
		}
		else {
			status = EAgeVerificationStatus.CHILD_UNKNOWN_ERROR;
			statusName = "NOAGE_"+ significantChangeStatusName;
			Log.i(TAG, "setStatusFromAge: AgeUpper null: "+ statusName);
		}

		if(status != null) {

			setStatus(getCDAgeVerificationErrorStatus(statusName, status));
		}
	} // setStatusFromAge

	/**
	 * The only writer of mEAgeVerificationStatus after construction; taking mLock orders it
	 * against the glue reads.
	 */
	private void setStatus(EAgeVerificationStatus status) {

		synchronized (mLock) {
			mEAgeVerificationStatus = status;
		}
	}

	/**
	 * Reached only from a failed checkAgeSignals call. An aa exception with a retryable code and
	 * retryCount below MAX_RETRY_ATTEMPTS schedules another attempt and returns without changing
	 * the status, so readers see the previous value during the delay. Example: code -3 retries at
	 * counts 0 and 1. At count 2 it settles on key NETWORK_ERROR with default
	 * CHILD_ERROR_GOOGLE_PLAY_STORE. Other exception types never retry.
	 */
	private void handleException(Exception ae, AgeSignalsManager ageSignalsManager, int retryCount) {

		Log.e(TAG, "Age signals access request failed", ae);
		Log.e(TAG, "Age signals fail error: " + ae.getMessage());

		EAgeVerificationStatus status = null;
		status = EAgeVerificationStatus.ADULT_VERIFIED;

		Log.e(TAG, "Age signals check got status");

		String failureCase;
		int errorCode = -1;

			if (ae instanceof aa) {

				errorCode = ((aa) ae).getStatusCode();

				if (shouldRetry(errorCode) && retryCount < MAX_RETRY_ATTEMPTS) {
					Log.i(TAG, "AgeVerification: retrying age signals check (attempt " + (retryCount + 1) + "/" + MAX_RETRY_ATTEMPTS + ") for status code " + errorCode);
					scheduleRetry(ageSignalsManager, retryCount + 1);
					return;
				}

				Log.e(TAG,"AgeVerification: API Error Code: " + errorCode);

				switch (errorCode) {
					// The failure case names are the keys of the cloud setting overrides
					case -3:
						failureCase = "NETWORK_ERROR";
						status = getCDAgeVerificationErrorStatus( failureCase, EAgeVerificationStatus.CHILD_ERROR_GOOGLE_PLAY_STORE);
						break;
					case -2:
						failureCase = "PLAY_STORE_NOT_FOUND";
						status = getCDAgeVerificationErrorStatus( failureCase, EAgeVerificationStatus.CHILD_ERROR_GOOGLE_PLAY_SERVICES);
						break;
					case -4:
						failureCase = "PLAY_SERVICES_NOT_FOUND";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_ERROR_GOOGLE_PLAY_SERVICES);
						break;
					case -6:
						failureCase = "PLAY_STORE_VERSION_OUTDATED";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_ERROR_GOOGLE_PLAY_STORE);
						break;
					case -7:
						failureCase = "PLAY_SERVICES_VERSION_OUTDATED";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_ERROR_GOOGLE_PLAY_SERVICES);
						break;
					case -5:
						failureCase = "CANNOT_BIND_TO_SERVICE";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_ERROR_GOOGLE_PLAY_SERVICES);
						break;
					case -1:
						failureCase = "API_NOT_AVAILABLE";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_ERROR_GOOGLE_PLAY_SERVICES);
						break;
					case -100:
						failureCase = "INTERNAL_ERROR";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_UNKNOWN_ERROR);
						break;
					case -9:
						failureCase = "APP_NOT_OWNED";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_UNKNOWN_ERROR);
						break;
					case -8:
						failureCase = "CLIENT_TRANSIENT_ERROR";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_UNKNOWN_ERROR);
						break;
					case -10:
						failureCase = "SDK_VERSION_OUTDATED";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_UNKNOWN_ERROR);
						break;
					default:
						failureCase = "NONE_INTERNAL_ERROR";
						status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_UNKNOWN_ERROR);
						break;
				}
			} else if (ae instanceof UnsupportedOperationException) {
				failureCase = "UNSUPPORTED_OPERATION";
				status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_UNKNOWN_ERROR);

			} else {
				failureCase = "UNKNOWN_ERROR";
				status = getCDAgeVerificationErrorStatus(  failureCase, EAgeVerificationStatus.CHILD_UNKNOWN_ERROR);
			}

		setStatus(status);
	} // handleException

	/**
	 * Stores the install id and both bounds (null bounds as -1) before choosing a status, so
	 * AGE_LOWER and AGE_UPPER hold the check's values even when the status is overridden.
	 */
	private void onAgeSignalsResult(AgeSignalsResult ageSignalsResult) {

		final String installId = ageSignalsResult.installId();
		final Integer ageLower = ageSignalsResult.ageLower();
		final Integer ageUpper = ageSignalsResult.ageUpper();
		final Date significantChangeApprovalDate = ageSignalsResult.significantChangeApprovalDate();
		final Integer ageRangeSource = ageSignalsResult.ageRangeSource();
		EAgeVerificationStatus status = null;
		final Integer significantChangeStatus = ageSignalsResult.significantChangeStatus();

		Log.i(TAG, "AgeVerification: significantChangeStatus: " + (significantChangeStatus == null ? "null" : significantChangeStatus.toString()));

		// nice way to print arguments
		Log.i(TAG, "AgeVerification: addOnSuccessListener:");
		Log.i(TAG, "AgeVerification: installId: " + (installId != null ? installId : "null"));
		Log.i(TAG, "AgeVerification: ageLower: " + (ageLower != null ? ageLower.toString() : "null"));
		Log.i(TAG, "AgeVerification: ageUpper: " + (ageUpper != null ? ageUpper.toString() : "null"));
		Log.i(TAG, "AgeVerification: significantChangeDate: " + (significantChangeApprovalDate != null ? significantChangeApprovalDate.toString() : "null"));
		Log.i(TAG, "AgeVerification: ageRangeSource: " + (ageRangeSource != null ? ageRangeSource.toString() : "null"));

		synchronized (mLock) {
			mSupervisorInstallID = installId;
			mAgeLower = ageLower != null ? ageLower : -1;
			mAgeUpper = ageUpper != null ? ageUpper : -1;
		}

		// Null, UNSPECIFIED, APPROVED and unlisted values all use the age bounds and differ only
		// in the key term. DECLINED and PENDING settle without looking at the bounds.
		if(significantChangeStatus == null) {
			Log.i(TAG, "AgeVerification: significantChangeStatus is null");
			setStatusFromAge(ageLower, ageUpper, "NULL");
		} else {
			switch (significantChangeStatus) {
				case 1: // SIGNIFICANT_CHANGE_APPROVED
					Log.i(TAG, "AgeVerification: significantChangeStatus: APPROVED");

					setStatusFromAge(ageLower, ageUpper, "APPROVED");
					break;

				case 3: // SIGNIFICANT_CHANGE_DECLINED
					Log.i(TAG, "AgeVerification: SignificantChangeStatus: DECLINED");

					status = EAgeVerificationStatus.CHILD_SUPERVISED_APPROVAL_DENIED;
					setStatus(getCDAgeVerificationErrorStatus( "SIGNIFICANT_CHANGE_STATUS_DECLINED", status));
					break;

				case 2: // SIGNIFICANT_CHANGE_PENDING
					Log.i(TAG, "AgeVerification: SignificantChangeStatus: PENDING");

					status = EAgeVerificationStatus.CHILD_SUPERVISED_APPROVAL_PENDING;
					setStatus(getCDAgeVerificationErrorStatus( "SIGNIFICANT_CHANGE_STATUS_PENDING", status));
					break;

				case 0: // SIGNIFICANT_CHANGE_UNSPECIFIED
					Log.i(TAG, "AgeVerification: significantChangeStatus: UNSPECIFIED");

					setStatusFromAge(ageLower, ageUpper,"UNSPECIFIED");
					break;

				default:
					Log.i(TAG, "AgeVerification: significantChangeStatus: default");

					setStatusFromAge(ageLower, ageUpper, "DEFAULT");
					break;
			}
		}// if not null
	} // onAgeSignalsResult

	private void onAgeSignalsFailure(AgeSignalsManager ageSignalsManager, Exception ae) {

		// Passes the count stored for the attempt that just failed.
		handleException(ae, ageSignalsManager, mCurrentRetryCount);
	}

	/**
	 * Runs only after access was reported as shared; its two listeners finish the chain.
	 */
	private void retrieveAgeSignals(AgeSignalsManager ageSignalsManager) {

		Log.i(TAG, "AgeVerification: retrieveAgeSignals TOP");

		ageSignalsManager
				.checkAgeSignals(AgeSignalsRequest.builder().build())
				.addOnSuccessListener(
						ageSignalsResult -> {
							onAgeSignalsResult(ageSignalsResult);
						}
				)
				.addOnFailureListener(
						ae -> {
							onAgeSignalsFailure(ageSignalsManager, ae);
						}
				);
	}

	/**
	 * Null or unlisted statuses, NOT_SHARED and VERIFICATION_REQUIRED settle a status at once.
	 * SHARED leaves the status untouched and moves on to retrieveAgeSignals.
	 */
	private void onAccessResult(AgeSignalsManager ageSignalsManager, AgeSignalsAccessResult result) {

		Integer status = result.ageSignalsStatus();

		if (status == null)
		{
			Log.i(TAG, "AgeVerification: requestAgeSignalsAccess CALLBACK: status is null");

			setStatus(getCDAgeVerificationErrorStatus( "ACCESS_NULL_STATUS", EAgeVerificationStatus.CHILD_UNKNOWN_ERROR));
			return;
		}

		switch( status )
		{
			case 1: // SHARED
				Log.i(TAG, "AgeVerification: requestAgeSignalsAccess CALLBACK: AgeSignalsStatus.SHARED");

				retrieveAgeSignals(ageSignalsManager);
				break;

			case 2: // NOT_SHARED
				Log.i(TAG, "AgeVerification: requestAgeSignalsAccess CALLBACK: NOT_SHARED");

				setStatus(getCDAgeVerificationErrorStatus( "AGE_NOT_SHARED", EAgeVerificationStatus.CHILD_AGE_NOT_SHARED));
				break;

			case 3: // VERIFICATION_REQUIRED
				Log.i(TAG, "AgeVerification: requestAgeSignalsAccess CALLBACK: VERIFICATION_REQUIRED");

				setStatus(getCDAgeVerificationErrorStatus( "VERIFICATION_REQUIRED", EAgeVerificationStatus.CHILD_ERROR_GOOGLE_SET_AGE));
				break;

			default:
				Log.i(TAG, "AgeVerification: requestAgeSignalsAccess Unknown value: " + status);

				setStatus(getCDAgeVerificationErrorStatus( "ACCESS_VALUE_UNKNOWN_ERROR", EAgeVerificationStatus.CHILD_UNKNOWN_ERROR));
				break;
		}

	} // onAccessResult

	/**
	 * Every access failure settles under key ACCESS_UNKNOWN_ERROR; the exception is only logged.
	 */
	private void onAccessFailure(Exception exception) {

		Log.i(TAG, "AgeVerification: requestAgeSignalsAccess CALLBACK: FAILURE: " + exception.getMessage());

		setStatus(getCDAgeVerificationErrorStatus( "ACCESS_UNKNOWN_ERROR", EAgeVerificationStatus.CHILD_UNKNOWN_ERROR));
	}
}
