/* Stand-in for Google Mobile Ads: a registry (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package r5;

import java.util.HashMap;

public class a_2
{
	public final HashMap b = new HashMap();
}
