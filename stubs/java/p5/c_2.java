/* Stand-in for Google Mobile Ads: a keyed value (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package p5;

public class c_2
{
	public Object a;
}
