/* Stand-in for Google datatransport: a scheduler (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package q5;

public class b_2
{
	public b_2(Object a, Object b, Object c, int kind)
	{
	}
}
