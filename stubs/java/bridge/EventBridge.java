/* Stand-in for the Helpshift SDK's event bridge (an AAR, not served): it hands each event to the
   listener that the app set (app.tasks.DispatchRunnable kind 26), on the main thread, through
   app.listener.TaskRunner's last case; with no listener the event is dropped. */
package bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import app.listener.TaskRunner;
import events.EventBus;
import support.HelpshiftEventListener;

public class EventBridge implements EventBus
{
	public final Object settings;
	public volatile HelpshiftEventListener listener;

	public EventBridge(Object settings)
	{
		this.settings = settings;
	}

	@Override
	public void emit(String event, HashMap data)
	{
		new Handler(Looper.getMainLooper()).post(new TaskRunner(24, this, data, event));
	}
}
