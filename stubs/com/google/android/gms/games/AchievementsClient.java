// Stand-in for Play Games' achievements: what is unlocked and the steps reached are kept in
// memory for the process.
package com.google.android.gms.games;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
	static final Set<String> desbloqueados = new HashSet<>();
	static final Map<String, Integer> pasos = new HashMap<>();

	public void unlockImmediate(String id) {
		Log.i("gms", "unlock " + id);
		desbloqueados.add(id);
	}

	public void setStepsImmediate(String id, int n) {
		Log.i("gms", "steps " + id + " " + n);
		pasos.merge(id, n, Math::max);
	}
}
