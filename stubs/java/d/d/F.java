/* Stand-in for the Facebook SDK's GraphResponse (facebook-core, an AAR, not served; R8 name d.d.F):
   the raw response e, or the error d_4. */
package d.d;

public final class F
{
	public final r d_4;
	public final String e;

	F(String raw, r error)
	{
		e = raw;
		d_4 = error;
	}
}
