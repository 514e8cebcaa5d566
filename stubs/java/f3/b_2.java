/* Stand-in for Google datatransport: a configuration (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package f3;

public class b_2
{
	public b_2(int kind)
	{
	}
}
