/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): a logger. */
package B2;

import android.util.Log;

import java.util.Locale;

public class f_2
{
	public void c(String format, Object... args)
	{
		Log.i("AssetPacks", String.format(Locale.ROOT, format, args));
	}

	public void f(String format, Object... args)
	{
		Log.e("AssetPacks", String.format(Locale.ROOT, format, args));
	}
}
