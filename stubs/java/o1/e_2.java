/* Stand-in for Google datatransport: a factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package o1;

public class e_2
{
	public e_2(Object context, int kind)
	{
	}
}
