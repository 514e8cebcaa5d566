/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): an achievement. */
package com.google.android.gms.games.achievement;

public interface Achievement
{
	int TYPE_INCREMENTAL = 1;

	String getName();
	String getAchievementId();
	int getState();
	int getType();
	int getCurrentSteps();
	int getTotalSteps();
}
