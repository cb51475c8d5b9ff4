// Stand-in for Play Games' leaderboards: each score is kept in memory for the process, per
// leaderboard id and player, and given back as the player's own.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one in-memory score per id/player key and replaces it on each submit even when lower,
 * unlike the service; span, collection and max are ignored.
 */
public class LeaderboardsClient {
	static final Map<String, Long> puntuaciones = new HashMap<>();
	final String jugador;

	LeaderboardsClient(String jugador) {
		this.jugador = jugador;
	}

	public void submitScore(String id, long puntos) {
		Log.i("gms", "submitScore " + id + " " + jugador + " " + puntos);
		puntuaciones.put(id + "/" + jugador, puntos);
	}

	private LeaderboardScore propia(String id) {
		Long p = puntuaciones.get(id + "/" + jugador);
		return p == null ? null : new LeaderboardScore(new Player(jugador), p);
	}

	public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String id, int span, int collection, int max, boolean recargar) {
		LeaderboardScore p = propia(id);
		return new Task<>(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(p))), null);
	}

	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id, int span, int collection) {
		return new Task<>(new AnnotatedData<>(propia(id)), null);
	}

	public static class LeaderboardScores {
		final LeaderboardScoreBuffer puntos;

		LeaderboardScores(LeaderboardScoreBuffer puntos) {
			this.puntos = puntos;
		}

		public LeaderboardScoreBuffer getScores() {
			return puntos;
		}

		public void release() {
		}
	}
}
