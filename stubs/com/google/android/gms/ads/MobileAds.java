// Stand-in for the Google Mobile Ads SDK: there is nothing to start, so initialization is done at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	public static void initialize(Context context, final OnInitializationCompleteListener l) {
		Log.i("gms", "MobileAds.initialize");
		new Handler(Looper.getMainLooper()).post(() -> l.onInitializationComplete(new InitializationStatus()));
	}
}
