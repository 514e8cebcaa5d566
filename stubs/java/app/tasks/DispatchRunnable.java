/* Stand-in for a Helpshift SDK task (an AAR, not served; a renamed internal, unlike
   app/task/DispatchTask.kt and the unity3d DispatchRunnable, whose kinds are other jobs):
   kind 25 logs the user out, kind 26 sets the listener that the SDK's events reach. */
package app.tasks;

import core.SdkCore;
import support.HelpshiftEventListener;

public final class DispatchRunnable implements Runnable
{
	private final Object target;
	private final int kind;

	public DispatchRunnable(Object target, int kind)
	{
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run()
	{
		if (kind == 25)
			((SdkCore) target).userManager.logout();
		else
			SdkCore.instance.eventBridge.listener = (HelpshiftEventListener) target;
	}
}
