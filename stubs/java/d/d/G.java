/* Stand-in for the Facebook SDK's HttpMethod (facebook-core, an AAR, not served; R8 name d.d.G). */
package d.d;

public enum G
{
	GET, POST, DELETE
}
