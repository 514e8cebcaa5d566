/* Shell for Kotlin's DurationUnit, an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package time;

import java.util.concurrent.TimeUnit;

public final class DurationUnit
{
	public TimeUnit timeUnit;
}
