/* Stand-in for androidx.core's ContextCompat.getColor (an AAR, not served). */
package z;

import android.content.Context;

public final class h_2
{
	private h_2() {}

	public static int getColor(Context context, int id)
	{
		return context.getColor(id);
	}
}
