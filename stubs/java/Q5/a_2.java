/* Stand-in for Kotlin: a failed result (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package Q5;

public final class a_2
{
	public static Object b(Throwable e)
	{
		return e;
	}
}
