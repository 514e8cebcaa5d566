/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the request to prepare a token provider for a cloud project. */
package unnamed;

public class zc4
{
	public final long a;

	public zc4(long cloudProject)
	{
		a = cloudProject;
	}
}
