// Stand-in for a buffer of Play Games scores: none, or the player's own.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer {
	final LeaderboardScore puntos;

	public LeaderboardScoreBuffer(LeaderboardScore puntos) {
		this.puntos = puntos;
	}

	public int getCount() {
		return puntos == null ? 0 : 1;
	}

	public LeaderboardScore get(int i) {
		return puntos;
	}
}
