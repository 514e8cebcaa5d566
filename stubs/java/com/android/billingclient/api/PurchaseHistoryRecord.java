/* Stand-in for Play Billing's PurchaseHistoryRecord (an AAR, not served): a past purchase as the store's
 * JSON gives it. The store stand-in's history is empty, so only tests make one. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord
{
	public final JSONObject originalJson;

	public PurchaseHistoryRecord(String json) throws JSONException
	{
		originalJson = new JSONObject(json);
	}

	@Override
	public String toString()
	{
		return "PurchaseHistoryRecord. Json: " + originalJson;
	}
}
