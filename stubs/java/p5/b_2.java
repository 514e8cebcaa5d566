/* Stand-in for Google Mobile Ads: a load callback (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package p5;

public interface b_2
{
	void onAdLoaded();
}
