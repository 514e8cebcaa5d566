/* Stand-in for Google Mobile Ads: an adapter (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package w5;

public class c_2
{
}
