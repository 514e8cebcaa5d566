/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the state of one pack: name,
   status, error code, bytes downloaded and total bytes. */
package x2;

import com.google.android.play.core.assetpacks.AssetPackState;

public class B_2 extends AssetPackState
{
	public final String a;
	public final int b;
	public final int c;
	public final long d;
	public final long e;

	public B_2(String name, int status, int errorCode, long bytesDownloaded, long totalBytes)
	{
		a = name;
		b = status;
		c = errorCode;
		d = bytesDownloaded;
		e = totalBytes;
	}
}
