/* Stand-in for WorkManager's Logger (an AAR, not served): the tag of WorkJobInfoConverter. */
package androidx.work;

public abstract class Logger
{
	public static String tagWithPrefix(String tag)
	{
		return "WM-" + tag;
	}
}
