/* Stand-in for androidx.core's ContextCompat.checkSelfPermission (an AAR, not served). */
package permissioncompat;

import android.content.Context;

public final class PermissionCompat
{
	private PermissionCompat() {}

	public static int checkSelfPermission(Context context, String permission)
	{
		return context.checkSelfPermission(permission);
	}
}
