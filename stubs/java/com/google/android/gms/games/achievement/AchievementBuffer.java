/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): loaded achievements. */
package com.google.android.gms.games.achievement;

public abstract class AchievementBuffer implements Iterable<Achievement>
{
	public abstract void release();
}
