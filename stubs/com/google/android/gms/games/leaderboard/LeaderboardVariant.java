// Stand-in for Play Games' leaderboard variants; the stand-in keeps one list per leaderboard.
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
	public static final int TIME_SPAN_ALL_TIME = 2;
	public static final int COLLECTION_PUBLIC = 0;
	public static final int COLLECTION_FRIENDS = 3;
}
