/* Stand-in for Google Mobile Ads: an entry (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package A0;

public class c_2
{
	public Object c, d, e;
}
