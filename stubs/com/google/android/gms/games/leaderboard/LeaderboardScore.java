// Stand-in for one Play Games leaderboard score.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * Keeps only the holder and raw score.
 */
public class LeaderboardScore {
	final Player jugador;
	final long puntos;

	public LeaderboardScore(Player jugador, long puntos) {
		this.jugador = jugador;
		this.puntos = puntos;
	}

	public Player getScoreHolder() {
		return jugador;
	}

	public long getRawScore() {
		return puntos;
	}
}
