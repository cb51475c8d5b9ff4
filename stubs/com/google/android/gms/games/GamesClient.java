// Stand-in for Play Games' client: it shows no pop-ups, so where they go is only logged.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient {
	public void setViewForPopups(View view) {
		Log.i("gms", "setViewForPopups");
	}

	public void setGravityForPopups(int gravity) {
		Log.i("gms", "setGravityForPopups " + gravity);
	}
}
