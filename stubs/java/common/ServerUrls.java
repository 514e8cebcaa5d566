/* Stand-in for the Helpshift SDK's server addresses (an AAR, not served) that app.util.HelpshiftUtils.initialize sets for China;
 * nothing loads from them here. */
package common;

public final class ServerUrls
{
	public static String chatScriptUrl;
	public static String mappingUrl;
	public static String mediaScriptUrl;
	public static String mediaMappingUrl;
}
