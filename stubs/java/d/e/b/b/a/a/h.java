/* Stand-in for the APK expansion downloader library (downloader_library, not served; renamed): the service, reached through its
   Messenger. */
package d.e.b.b.a.a;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class h implements m
{
	private final Messenger service;

	public h(Messenger service)
	{
		this.service = service;
	}

	@Override
	public void onClientUpdated(Messenger client)
	{
		Message msg = Message.obtain(null, DownloaderService.MSG_CLIENT);
		msg.replyTo = client;
		try
		{
			service.send(msg);
		}
		catch (RemoteException e)
		{
		}
	}
}
