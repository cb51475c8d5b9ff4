// Stand-in for Play Games' players client: the current player is the signed-in one.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
	final GoogleSignInAccount cuenta;

	PlayersClient(GoogleSignInAccount cuenta) {
		this.cuenta = cuenta;
	}

	public Task<Player> getCurrentPlayer() {
		Log.i("gms", "getCurrentPlayer " + cuenta.getId());
		return new Task<>(new Player(cuenta.getId()), null);
	}
}
