/* Stand-in for Google datatransport: its object graph (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package n1;

public class k_2
{
	public Object b, c, d, e, f, g;
}
