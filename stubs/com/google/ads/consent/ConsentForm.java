// Stand-in for the ads consent SDK's consent form: a plain dialog offering the choices that the
// builder asked for, whose pick is handed to onConsentFormClosed.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URL;

/**
 * Imitates the consent form with a non-cancelable AlertDialog; load fetches nothing and, unlike
 * the SDK, never reports onConsentFormError.
 */
public class ConsentForm {
	final Builder b;

	ConsentForm(Builder b) {
		this.b = b;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> b.oyente.onConsentFormLoaded());
	}

	public void show() {
		Log.i("gms", "consent form " + b.formulario + ", privacy " + b.privacidad);
		AlertDialog.Builder d = new AlertDialog.Builder(b.contexto)
			.setMessage("May we show you ads chosen for you? Privacy policy: " + b.privacidad)
			.setCancelable(false);
		if (b.personalizados)
			d.setPositiveButton("Personalized ads", (dialog, w) -> b.oyente.onConsentFormClosed(ConsentStatus.PERSONALIZED, false));
		if (b.nopersonalizados)
			d.setNegativeButton("Non-personalized ads", (dialog, w) -> b.oyente.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false));
		d.show();
		b.oyente.onConsentFormOpened();
	}

	public static class Builder {
		final Context contexto;
		final URL privacidad;
		final String formulario;
		ConsentFormListener oyente = new ConsentFormListener() {};
		boolean personalizados, nopersonalizados;

		public Builder(Context contexto, URL privacidad, String formulario) {
			this.contexto = contexto;
			this.privacidad = privacidad;
			this.formulario = formulario;
		}

		public Builder withListener(ConsentFormListener oyente) {
			this.oyente = oyente;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalizados = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nopersonalizados = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
