// Stand-in for the Mobile Ads SDK's interstitial: an ad is loaded at once and showing it shows
// nothing; it is used up and closed, as a player closing it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	String unidad;
	AdListener oyente = new AdListener() {};
	boolean cargando, cargado;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unidad) {
		this.unidad = unidad;
	}

	public void setAdListener(AdListener oyente) {
		this.oyente = oyente;
	}

	public boolean isLoaded() {
		return cargado;
	}

	public boolean isLoading() {
		return cargando;
	}

	public void loadAd(AdRequest peticion) {
		Log.i("gms", "loadAd " + unidad + " npa=" + peticion.extras.getString("npa"));
		cargando = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			cargando = false;
			cargado = true;
			oyente.onAdLoaded();
		});
	}

	public void show() {
		Log.i("gms", "show " + unidad);
		cargado = false;
		new Handler(Looper.getMainLooper()).post(() -> oyente.onAdClosed());
	}
}
