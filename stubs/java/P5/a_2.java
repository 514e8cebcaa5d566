/* Stand-in for Dagger: a provider (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package P5;

public interface a_2
{
	Object get();
}
