/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): the clients. Nobody is signed in
   on this machine: what needs a player fails, after the call returns. */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames
{
	public static GamesSignInClient getGamesSignInClient(Activity activity)
	{
		return new GamesSignInClient(activity);
	}

	public static PlayersClient getPlayersClient(Activity activity)
	{
		return new PlayersClient();
	}

	public static AchievementsClient getAchievementsClient(Activity activity)
	{
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity)
	{
		return new LeaderboardsClient();
	}

	static <T> Task<T> signInRequired()
	{
		return Tasks.forException(new IllegalStateException("Sign-in required"));
	}
}
