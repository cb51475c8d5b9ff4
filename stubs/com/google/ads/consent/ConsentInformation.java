// Stand-in for the ads consent SDK's consent information: with no consent server, every update
// answers UNKNOWN, and the request is taken to come from the EEA or from an unknown place.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation();
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener l) {
		Log.i("gms", "requestConsentInfoUpdate");
		new Handler(Looper.getMainLooper()).post(() -> l.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
