/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): a player. */
package com.google.android.gms.games;

import android.net.Uri;

public interface Player
{
	String getDisplayName();
	String getPlayerId();
	boolean hasIconImage();
	Uri getIconImageUri();
	boolean hasHiResImage();
	Uri getHiResImageUri();
}
