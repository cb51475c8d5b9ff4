// Stand-in for Google's sign-in options: the games sign-in and its one scope.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	public Scope[] getScopeArray() {
		return new Scope[] {new Scope("games")};
	}

	public static class Builder {
		final GoogleSignInOptions opciones;

		public Builder(GoogleSignInOptions opciones) {
			this.opciones = opciones;
		}

		public GoogleSignInOptions build() {
			return opciones;
		}
	}
}
