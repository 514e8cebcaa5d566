/* Stand-in for the APK expansion downloader library (downloader_library, not served; renamed): a client's connection to the service. */
package d.e.b.b.a.a;

import android.content.Context;
import android.os.Messenger;

public interface n
{
	Messenger a();
	void a(Context context);
	void b(Context context);
}
