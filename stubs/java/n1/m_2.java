/* Stand-in for Google datatransport: a clock (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package n1;

public final class m_2
{
	public static Object a;
}
