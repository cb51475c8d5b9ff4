// Stand-in for the Mobile Ads SDK's ad request: it keeps the extras it is given.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	final Bundle extras;

	AdRequest(Bundle extras) {
		this.extras = extras;
	}

	public static class Builder {
		Bundle extras = new Bundle();

		public Builder addTestDevice(String id) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adaptador, Bundle extras) {
			this.extras = extras;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(extras);
		}
	}
}
