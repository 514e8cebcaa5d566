/* Stand-in for the APK expansion downloader library (downloader_library, not served; renamed): a client's connection to the
   service, which runs in this process; state changes reach the client on the main thread. */
package d.e.b.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class g implements n
{
	private final l client;
	private final Messenger messenger;

	public g(l client, Class<?> serviceClass)
	{
		this.client = client;
		messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
			client.onDownloadStateChanged(msg.arg1);
			return true;
		}));
	}

	@Override
	public Messenger a()
	{
		return messenger;
	}

	@Override
	public void a(Context context)
	{
		new Handler(Looper.getMainLooper()).post(() -> client.onServiceConnected(DownloaderService.connect()));
	}

	@Override
	public void b(Context context)
	{
		DownloaderService.disconnect(messenger);
	}
}
