/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): achievements need a signed-in
   player; their screen is Play Games' own, which asks the player to sign in. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient
{
	public Task<Boolean> incrementImmediate(String id, int steps)
	{
		return PlayGames.signInRequired();
	}

	public Task<Void> unlockImmediate(String id)
	{
		return PlayGames.signInRequired();
	}

	public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload)
	{
		return PlayGames.signInRequired();
	}

	public Task<Intent> getAchievementsIntent()
	{
		return Tasks.forResult(new Intent("com.google.android.gms.games.ACHIEVEMENTS"));
	}
}
