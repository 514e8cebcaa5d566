/* Stand-in for the APK expansion downloader library (downloader_library, not served; renamed): the download service as its clients see it. */
package d.e.b.b.a.a;

import android.os.Messenger;

public interface m
{
	void onClientUpdated(Messenger client);
}
