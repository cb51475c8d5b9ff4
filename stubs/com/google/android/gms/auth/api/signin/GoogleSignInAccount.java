// Stand-in for a signed-in Google account: the player id that gms.player names.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	final String id;

	GoogleSignInAccount(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
