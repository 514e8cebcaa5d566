/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): there is no current player. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient
{
	public Task<Player> getCurrentPlayer()
	{
		return PlayGames.signInRequired();
	}
}
