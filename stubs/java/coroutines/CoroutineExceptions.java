/* Shell for Kotlin coroutines (kinds 21, 23, 25, 27), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package coroutines;

public final class CoroutineExceptions
{
	public static void handle(Object context, Throwable error)
	{
	}
}
