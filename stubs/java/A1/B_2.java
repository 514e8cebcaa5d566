/* Stand-in for Google datatransport: a factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package A1;

public class B_2
{
	public B_2(Object a, Object b, Object c, int kind)
	{
	}
}
