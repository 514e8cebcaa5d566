/* Shell for AndroidX's loader (kind 20), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package loader;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadTask
{
	public final AtomicBoolean cancelled = new AtomicBoolean();
	public Owner owner;
	public int status;

	public interface Owner
	{
		void dispatchOnCancelled(LoadTask task, Object data);

		void dispatchOnLoadComplete(LoadTask task, Object data);
	}
}
