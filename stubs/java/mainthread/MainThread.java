/* Shell for an Ignite service client (kind 19), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package mainthread;

import android.os.Handler;

public final class MainThread
{
	public static Handler HANDLER;
}
