/* Stand-in for the Facebook SDK's CallbackManagerImpl (facebook-core, an AAR, not served; R8 name
   com.facebook.internal.m): routes a screen's result, by request code, to the callback registered for it. */
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class m implements d.d.l
{
	static final Map<Integer, a_2> statics = new HashMap<>();
	public final Map<Integer, a_2> b = new HashMap<>();

	public static synchronized a_2 a(int requestCode)
	{
		return statics.get(requestCode);
	}

	public interface a_2
	{
		boolean a(int resultCode, Intent data);
	}
}
