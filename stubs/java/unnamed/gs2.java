/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the component that
   holds the standard integrity manager. */
package unnamed;

import android.content.Context;

public class gs2
{
	public final d84 c;

	public gs2(Context context)
	{
		c = new d84(new u84(new i94(context)));
	}
}
