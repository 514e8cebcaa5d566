/* Stand-in for Play Age Signals (an AAR, not served): the age signals. */
package com.google.android.play.agesignals;

import java.util.Date;

public abstract class AgeSignalsResult
{
	public abstract String installId();
	public abstract Integer ageLower();
	public abstract Integer ageUpper();
	public abstract Date significantChangeApprovalDate();
	public abstract Integer ageRangeSource();
	public abstract Integer significantChangeStatus();
}
