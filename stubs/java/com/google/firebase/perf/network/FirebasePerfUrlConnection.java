/* Stand-in for Firebase Performance's URL connection wrapper (not served): hands the connection
   back as it is. */
package com.google.firebase.perf.network;

import java.io.IOException;

public final class FirebasePerfUrlConnection
{
	private FirebasePerfUrlConnection() {}

	public static Object instrument(Object connection) throws IOException
	{
		return connection;
	}
}
