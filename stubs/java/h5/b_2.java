/* Stand-in for Mixpanel's MixpanelDescription (mixpanel-android, an AAR, not served; R8 name h5.b_2): names a project. */
package h5;

public final class b_2
{
	final String a;

	public b_2(String token)
	{
		a = token;
	}
}
