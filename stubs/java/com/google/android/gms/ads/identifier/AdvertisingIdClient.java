/* Stand-in for Google Play services' advertising-id client (an AAR, not served). This machine has no
   Play services, so asking for the id fails as it does on a device without them. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdClient
{
	private AdvertisingIdClient() {}

	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		throw new GooglePlayServicesNotAvailableException(1);
	}

	public static final class Info
	{
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking)
		{
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() { return id; }
		public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
	}
}
