// Stand-in for Google's sign-in client: signs the gms.player player out, or silently back in.
package com.google.android.gms.auth.api.signin;

import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	public Task<Void> signOut() {
		Log.i("gms", "signOut");
		GoogleSignIn.fuera = true;
		return new Task<>(null, null);
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		Log.i("gms", "silentSignIn");
		if (System.getProperty("gms.player", "").equals(""))
			return new Task<>(null, new Exception("4: sign in required"));
		GoogleSignIn.fuera = false;
		return new Task<>(GoogleSignIn.cuenta(), null);
	}
}
