/* Stand-in for the Helpshift SDK's events listener (an AAR, not served), which HelpshiftGlue
   implements; app.listener.TaskRunner names it SdkEventsListener, now pointed here. */
package support;

import java.util.Map;

public interface HelpshiftEventListener
{
	void onEventOccurred(String eventName, Map<String, Object> eventData);

	void onUserAuthenticationFailure(AuthFailure reason);
}
