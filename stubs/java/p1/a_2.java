/* Stand-in for Dagger: a provider that keeps its value (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package p1;

public final class a_2
{
	public static P5.a_2 a(Object provider)
	{
		return null;
	}
}
