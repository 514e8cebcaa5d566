/* Stand-in for Google datatransport: a factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package u1;

public class i_2
{
	public i_2(int kind, Object a, Object b)
	{
	}
}
