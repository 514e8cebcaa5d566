/* Stand-in for Google datatransport: an uploader (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package k;

public class h1
{
	public h1(Object a, Object b, Object c, Object d, Object e, Object f, Object g, int kind)
	{
	}
}
