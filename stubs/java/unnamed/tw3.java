/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a bundle holding one pair. */
package unnamed;

import android.os.Bundle;

public final class tw3
{
	public static Bundle f(String key, String value)
	{
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}
}
