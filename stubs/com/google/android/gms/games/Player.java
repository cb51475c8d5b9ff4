// Stand-in for a Play Games player: his id.
package com.google.android.gms.games;

public class Player {
	final String id;

	public Player(String id) {
		this.id = id;
	}

	public String getPlayerId() {
		return id;
	}
}
