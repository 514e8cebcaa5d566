/* Stand-in for androidx.core's PermissionChecker (an AAR, not served). */
package compat;

import android.content.Context;

public final class PermissionChecker
{
	private PermissionChecker() {}

	public static int checkPermission(Context context, String permission)
	{
		return context.checkSelfPermission(permission);
	}
}
