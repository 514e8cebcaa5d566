/* Stand-in for the Facebook SDK's FacebookRequestError (facebook-core, an AAR, not served; R8 name d.d.r). */
package d.d;

public final class r
{
	public final String j;

	r(String message)
	{
		j = message;
	}
}
