/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): whether a player is signed in. */
package com.google.android.gms.games;

public class AuthenticationResult
{
	private final boolean authenticated;

	AuthenticationResult(boolean authenticated)
	{
		this.authenticated = authenticated;
	}

	public boolean isAuthenticated()
	{
		return authenticated;
	}
}
