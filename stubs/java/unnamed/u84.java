/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the standard integrity manager:
   the service it calls, and itself as what a token provider keeps to reach that service. */
package unnamed;

public class u84 implements xc3
{
	public final i94 a;
	public final u84 b = this;

	public u84(i94 service)
	{
		a = service;
	}
}
