/* Stand-in for CleverTap's logger (not served). */
package unnamed;

import android.util.Log;

public final class m02
{
	private m02() {}

	public static void s(String message) { Log.v("CleverTap", message); }

	public static void o(String message) { Log.i("CleverTap", message); }
}
