/* Stand-in for Kotlin coroutines: a continuation (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package n6;

public class k_2
{
	public void m(Object value)
	{
	}

	public void resumeWith(Object result)
	{
	}
}
