/* Stand-in for the Helpshift SDK's dispatcher (an AAR, not served): post runs a task on the SDK's
   thread, in order; execute runs it on the main thread. TaskRunner's kind 16 sets its fields. */
package events;

import android.os.Handler;
import android.os.Looper;

import core.SdkCore;

public class EventDispatcher
{
	public Object pending;
	public Object listeners;
	public Object environment;
	public Object messaging;
	public Object holder;
	public Object dataManager;

	public void post(Runnable task)
	{
		SdkCore.instance.worker.post(task);
	}

	public void execute(Runnable task)
	{
		new Handler(Looper.getMainLooper()).post(task);
	}
}
