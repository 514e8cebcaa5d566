/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): scores need a signed-in player;
   the leaderboard screens are Play Games' own, which ask the player to sign in. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient
{
	public Task<Intent> getLeaderboardIntent(String id)
	{
		return Tasks.forResult(new Intent("com.google.android.gms.games.LEADERBOARD").putExtra("leaderboard", id));
	}

	public Task<Intent> getAllLeaderboardsIntent()
	{
		return Tasks.forResult(new Intent("com.google.android.gms.games.LEADERBOARD"));
	}

	public Task<ScoreSubmissionData> submitScoreImmediate(String id, long score)
	{
		return PlayGames.signInRequired();
	}
}
