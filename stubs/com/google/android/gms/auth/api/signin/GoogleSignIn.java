// Stand-in for Google sign-in: a player is signed in when the system property gms.player names a
// player id, until signOut signs him out for the rest of the process.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public class GoogleSignIn {
	static boolean fuera = false;

	static GoogleSignInAccount cuenta() {
		String id = System.getProperty("gms.player", "");
		return id.equals("") || fuera ? null : new GoogleSignInAccount(id);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return cuenta();
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
		return account != null;
	}
}
