/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the app: its context, its package
   name, and a logger. */
package y2;

import android.content.Context;

import B2.f_2;

public class c_2
{
	public static final f_2 c = new f_2();

	public final Context a;
	public final String b;

	public c_2(Context context)
	{
		a = context;
		b = context.getPackageName();
	}
}
