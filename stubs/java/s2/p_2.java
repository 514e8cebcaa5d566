/* Stand-in for AndroidX: a frame metrics tracker (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package s2;

public class p_2
{
	public Object d, e;

	public p_2(int kind)
	{
	}
}
