/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): nobody is signed in. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient
{
	public Task<AuthenticationResult> isAuthenticated()
	{
		return Tasks.forResult(new AuthenticationResult(false));
	}
}
