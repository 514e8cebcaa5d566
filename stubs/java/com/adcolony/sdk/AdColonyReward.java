/* Stand-in for AdColony's AdColonyReward (com.adcolony.sdk, an AAR, not served). */
package com.adcolony.sdk;

public class AdColonyReward
{
	private final boolean success;
	private final String name;
	private final int amount;

	public AdColonyReward(boolean success, String name, int amount)
	{
		this.success = success;
		this.name = name;
		this.amount = amount;
	}

	public boolean success()
	{
		return success;
	}

	public String getRewardName()
	{
		return name;
	}

	public int getRewardAmount()
	{
		return amount;
	}
}
