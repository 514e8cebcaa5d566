/* Shell for Guava (kinds 0, 18), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package sequential;

import java.util.ArrayDeque;
import java.util.logging.Logger;

public class SequentialExecutor
{
	public static final Logger LOG = Logger.getLogger(SequentialExecutor.class.getName());
	public final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
	public int state;
	public long runCount;
}
