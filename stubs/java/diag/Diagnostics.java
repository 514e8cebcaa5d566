/* Shell for an Ignite service client (kind 19), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package diag;

import errors.ErrorType;

public final class Diagnostics
{
	public static void reportError(ErrorType type, Throwable error)
	{
	}

	public static void log(String format, Object[] args)
	{
	}
}
