/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a token provider: the manager
   that made it, its cloud project and its warm-up handle. */
package unnamed;

public class p94 extends wc3
{
	public final long a;
	public final long b;
	public final u84 c;

	public p94(u84 manager, long cloudProject, long warmUpHandle)
	{
		a = cloudProject;
		b = warmUpHandle;
		c = manager;
	}
}
