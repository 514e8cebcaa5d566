/* Stand-in for CleverTap's OnInitCleverTapIDListener (clevertap-android-sdk, an AAR, not served; R8 name unnamed.xi2). */
package unnamed;

public interface xi2
{
	void onInitCleverTapID(String cleverTapId);
}
