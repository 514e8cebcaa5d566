/* Stand-in for Play Age Signals (an AAR, not served): a request for the age signals. */
package com.google.android.play.agesignals;

public class AgeSignalsRequest
{
	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder
	{
		public AgeSignalsRequest build()
		{
			return new AgeSignalsRequest();
		}
	}
}
