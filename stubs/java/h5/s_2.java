/* Stand-in for Mixpanel's SuperPropertyUpdate (mixpanel-android, an AAR, not served; R8 name h5.s_2). */
package h5;

import org.json.JSONObject;

public interface s_2
{
	JSONObject update(JSONObject in);
}
