/* Stand-in for Play Age Signals (an AAR, not served): this machine has no Play Store,
   so every request fails with PLAY_STORE_NOT_FOUND (-2), after the call returns, and no age is
   ever reported. */
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import unnamed.aa;

public class AgeSignalsManager
{
	public Task<AgeSignalsAccessResult> requestAgeSignalsAccess(AgeSignalsAccessRequest request)
	{
		return Tasks.forException(new aa(-2, "Play Store not found"));
	}

	public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request)
	{
		return Tasks.forException(new aa(-2, "Play Store not found"));
	}
}
