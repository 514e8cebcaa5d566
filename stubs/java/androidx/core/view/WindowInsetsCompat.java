/* Stand-in for androidx.core's WindowInsetsCompat (an AAR, not served): the inset type masks. */
package androidx.core.view;

public final class WindowInsetsCompat
{
	private WindowInsetsCompat() {}

	public static final class Type
	{
		private Type() {}

		public static int systemBars() { return 1 | 2 | 4; }
		public static int displayCutout() { return 128; }
	}
}
