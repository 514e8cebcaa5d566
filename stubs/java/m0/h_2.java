/* Stand-in for Google datatransport: a factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package m0;

public class h_2
{
	public h_2(Object context, int kind)
	{
	}
}
