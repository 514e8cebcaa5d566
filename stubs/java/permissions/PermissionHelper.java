/* Stand-in for androidx.core's ActivityCompat permission calls (an AAR, not served). */
package permissions;

import android.app.Activity;

public final class PermissionHelper
{
	private PermissionHelper() {}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
	{
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRationale(Activity activity, String permission)
	{
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
