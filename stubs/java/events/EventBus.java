/* Shell for Helpshift (kinds 8, 9, 17, 28, 29; see issue 11), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package events;

import java.util.HashMap;

public interface EventBus
{
	void emit(String event, HashMap data);
}
