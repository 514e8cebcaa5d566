/* Stand-in for the Facebook SDK's AccessTokenTracker (facebook-core, an AAR, not served; R8 name d.d.k). */
package d.d;

import java.util.ArrayList;
import java.util.List;

public abstract class k
{
	private static final List<k> tracking = new ArrayList<>();

	protected abstract void onCurrentAccessTokenChanged(b_2 oldToken, b_2 newToken);

	public void startTracking()
	{
		synchronized (tracking)
		{
			if (!tracking.contains(this))
				tracking.add(this);
		}
	}

	public void stopTracking()
	{
		synchronized (tracking)
		{
			tracking.remove(this);
		}
	}

	static void changed(b_2 oldToken, b_2 newToken)
	{
		List<k> trackers;
		synchronized (tracking)
		{
			trackers = new ArrayList<>(tracking);
		}
		for (k tracker : trackers)
			tracker.onCurrentAccessTokenChanged(oldToken, newToken);
	}
}
