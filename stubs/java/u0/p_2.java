/* Stand-in for AndroidX: a callback target (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package u0;

public class p_2
{
	public void d()
	{
	}
}
