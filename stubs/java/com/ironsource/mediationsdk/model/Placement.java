/* Stand-in for ironSource's Placement (an AAR, not served). */
package com.ironsource.mediationsdk.model;

public class Placement
{
	private final String name;
	private final String rewardName;
	private final int rewardAmount;

	public Placement(String name, String rewardName, int rewardAmount)
	{
		this.name = name;
		this.rewardName = rewardName;
		this.rewardAmount = rewardAmount;
	}

	public String getPlacementName()
	{
		return name;
	}

	public String getRewardName()
	{
		return rewardName;
	}

	public int getRewardAmount()
	{
		return rewardAmount;
	}
}
