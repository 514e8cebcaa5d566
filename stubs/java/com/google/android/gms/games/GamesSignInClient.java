/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): nobody is signed in; a sign-in
   shows Play Games' own sign-in screen, which nobody completes here. */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient
{
	private final Activity activity;

	GamesSignInClient(Activity activity)
	{
		this.activity = activity;
	}

	public Task<AuthenticationResult> isAuthenticated()
	{
		return Tasks.forResult(new AuthenticationResult(false));
	}

	public Task<AuthenticationResult> signIn()
	{
		activity.startActivity(new Intent("com.google.android.gms.games.SIGN_IN"));
		return Tasks.forResult(new AuthenticationResult(false));
	}
}
