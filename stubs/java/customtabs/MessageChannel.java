/* Shell for AndroidX custom tabs (kind 24), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package customtabs;

import android.os.Bundle;

public class MessageChannel
{
	public Callback callback;

	public interface Callback
	{
		void onMessageChannelReady(Bundle extras);
	}
}
