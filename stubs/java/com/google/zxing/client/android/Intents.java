/* Stand-in for zxing-android-embedded's intent constants (an AAR, not served). */
package com.google.zxing.client.android;

public final class Intents
{
	private Intents() {}

	public static final class Scan
	{
		private Scan() {}

		public static final String ACTION = "com.google.zxing.client.android.SCAN";
		public static final String RESULT = "SCAN_RESULT";
		public static final String RESULT_FORMAT = "SCAN_RESULT_FORMAT";
		public static final String RESULT_BYTES = "SCAN_RESULT_BYTES";
	}
}
