/* Stand-in for Play Age Signals (an AAR, not served): the answer to a request for access. */
package com.google.android.play.agesignals;

public abstract class AgeSignalsAccessResult
{
	public abstract Integer ageSignalsStatus();
}
