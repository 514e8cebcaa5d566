/* Stand-in for AndroidX Emoji2: a value holder (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package E;

public interface d_2
{
	Object a();
}
