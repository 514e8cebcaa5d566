/* Stand-in for the Facebook SDK's FacebookSdk (facebook-core, an AAR, not served; R8 name d.d.w):
   keeps the application context; the SDK talks to no server here. */
package d.d;

import android.content.Context;

public final class w
{
	/** The first request code of the SDK's screens: results in [m, m + 100) are the SDK's. */
	public static int m = 0xface;
	/** A settings flag that the glue clears before b(). */
	public static boolean j_2 = true;
	static Context context;

	public static void c(Context ctx)
	{
		context = ctx.getApplicationContext();
	}

	public static void b()
	{
		System.out.println("facebook <- initialize(" + context.getPackageName() + ")");
	}
}
