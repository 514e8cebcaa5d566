/* Stand-in for Play Billing's Purchase (an AAR, not served): a purchase as the store's JSON gives it.
 * The store stand-in owns nothing, so only tests make one. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	public final JSONObject originalJson;
	private final String json;

	public Purchase(String json) throws JSONException
	{
		this.json = json;
		originalJson = new JSONObject(json);
	}

	/** 1 purchased, 2 pending, 0 unspecified (the JSON's purchaseState 0 is purchased, 4 pending). */
	public int getPurchaseState()
	{
		switch (originalJson.optInt("purchaseState", 1))
		{
			case 0:
				return 1;
			case 4:
				return 2;
			default:
				return 0;
		}
	}

	public String getPurchaseToken()
	{
		return originalJson.optString("token", originalJson.optString("purchaseToken"));
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Purchase && json.equals(((Purchase) other).json);
	}

	@Override
	public int hashCode()
	{
		return json.hashCode();
	}

	@Override
	public String toString()
	{
		return "Purchase. Json: " + json;
	}
}
