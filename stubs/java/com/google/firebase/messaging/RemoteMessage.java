/* Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, an AAR): the push's
   extras; getData() holds its own string entries, less the keys the transport adds. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
	public Bundle b;
	public N0.h_2 d;
	private Map<String, String> data;

	public RemoteMessage(Bundle bundle)
	{
		b = bundle;
	}

	public Map<String, String> getData()
	{
		if (data == null)
		{
			data = new HashMap<>();
			for (String key : b.keySet())
			{
				Object value = b.get(key);
				if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
						&& !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
				{
					data.put(key, (String) value);
				}
			}
		}
		return data;
	}
}
