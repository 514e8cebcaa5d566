/* Shell for the Helpshift SDK's resource cache (an AAR, not served), an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package webcache;

public class ResourceCache
{
	public Object prefsHelper;
	public Object maxAges;
	public Object downloader;

	public static String cacheKey(String path, String query)
	{
		return null;
	}

	public String cacheDir()
	{
		return null;
	}

	public void onResourceCached(String dir, String path, String name)
	{
	}
}
