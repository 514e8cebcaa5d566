/* Stand-in for AdColony's AdColonyRewardListener (com.adcolony.sdk, an AAR, not served). */
package com.adcolony.sdk;

public interface AdColonyRewardListener
{
	void onReward(AdColonyReward reward);
}
