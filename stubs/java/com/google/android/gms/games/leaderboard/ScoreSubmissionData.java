/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): the result of a score submission. */
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData
{
}
