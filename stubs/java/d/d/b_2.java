/* Stand-in for the Facebook SDK's AccessToken (facebook-core, an AAR, not served; R8 name d.d.b_2):
   the current token, none while nobody signs in; a change is told to the started trackers. */
package d.d;

import java.util.Date;
import java.util.Set;

public final class b_2
{
	private static b_2 current;
	public String i_3;
	public Set<String> f;
	Date expires;

	public static synchronized b_2 J()
	{
		return current;
	}

	public static void a(b_2 token)
	{
		b_2 old;
		synchronized (b_2.class)
		{
			old = current;
			current = token;
		}
		if (old != token)
			k.changed(old, token);
	}

	public boolean O()
	{
		return expires == null || !new Date().before(expires);
	}
}
