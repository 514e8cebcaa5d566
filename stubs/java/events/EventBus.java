/* Helpshift's event bus (an AAR, not served), as app.concurrent.DispatchTask's kind 9 emits the
   unread count to it; bridge.EventBridge is the one that runs. */
package events;

import java.util.HashMap;

public interface EventBus
{
	void emit(String event, HashMap data);
}
