/* Shell for the Helpshift SDK's chat logger (TaskRunner kind 23), an outside internal that app.listener.TaskRunner names: the members it
 * names, doing nothing, so that TaskRunner compiles; its kind does not run here. */
package logging;

public final class ErrorLogger
{
	public static void log(String tag, String message, Throwable error)
	{
	}
}
