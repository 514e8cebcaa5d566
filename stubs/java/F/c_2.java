/* Stand-in for Google datatransport: a factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package F;

public class c_2
{
	public c_2(Object a, Object b, Object c, Object d, Object e, int kind)
	{
	}
}
