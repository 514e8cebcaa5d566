/* Stand-in for ironSource's SegmentListener (an AAR, not served). */
package com.ironsource.mediationsdk.sdk;

public interface SegmentListener
{
	void onSegmentReceived(String segment);
}
