/* Stand-in for the Facebook SDK's Profile (facebook-core, an AAR, not served; R8 name d.d.L): the current profile. */
package d.d;

public final class L
{
	private static L current;

	public static synchronized void a(L profile)
	{
		current = profile;
	}
}
