/* Stand-in for AndroidX: a callback (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package z0;

public interface p_2
{
	void b();
}
