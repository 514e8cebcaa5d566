/* Shell for Guava's Futures and Helpshift's JSON helper (kinds 0, 28), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package util;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class Helpers
{
	public static Object getDone(Future future) throws ExecutionException
	{
		return null;
	}

	public static HashMap jsonToMap(String json)
	{
		return null;
	}
}
