/* Stand-in for the Helpshift SDK's timing stats (an AAR, not served): when each API was last called. */
package stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StatsCache
{
	public static final Map<String, Long> timestamps = new ConcurrentHashMap<>();
}
