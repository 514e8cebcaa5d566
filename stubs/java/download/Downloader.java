/* Shell for the Helpshift SDK's downloader (an AAR, not served), an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package download;

import java.io.File;
import java.util.Map;

public class Downloader
{
	public Result download(String url, Map<String, String> headers, File file)
	{
		return null;
	}

	public static class Result
	{
		public boolean success;
		public Object etag;
		public int statusCode;
		public Object mimeType;
		public Object headers;
	}
}
