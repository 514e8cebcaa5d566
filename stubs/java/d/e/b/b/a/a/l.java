/* Stand-in for the APK expansion downloader library (downloader_library, not served; renamed): a download client. */
package d.e.b.b.a.a;

import android.os.Messenger;

public interface l
{
	void onServiceConnected(Messenger service);
	void onDownloadStateChanged(int state);
	void onDownloadProgress(c_2 progress);
}
