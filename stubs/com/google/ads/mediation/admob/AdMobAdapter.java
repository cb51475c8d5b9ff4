// Stand-in for AdMob's mediation adapter: only its class names where the request's extras go.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
