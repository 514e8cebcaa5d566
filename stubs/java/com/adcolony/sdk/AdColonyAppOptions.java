/* Stand-in for AdColony's AdColonyAppOptions (com.adcolony.sdk, an AAR, not served). */
package com.adcolony.sdk;

public class AdColonyAppOptions
{
	private String userId;
	private int orientation;

	public AdColonyAppOptions setUserID(String userId)
	{
		this.userId = userId;
		return this;
	}

	public AdColonyAppOptions setRequestedAdOrientation(int orientation)
	{
		this.orientation = orientation;
		return this;
	}

	@Override
	public String toString()
	{
		return "user_id=" + userId + ", orientation=" + orientation;
	}
}
