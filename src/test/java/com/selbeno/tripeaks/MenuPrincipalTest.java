/*
 * Tests the main menu: its six entries and saved-game panel, and the rating request on the tenth
 * launch. It also covers house ads, which come from a server or fall back to fixed ones, and the
 * consent flow with its interstitials. Interstitial calls are read from the "gms" log tag.
 */
package com.selbeno.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MenuPrincipalTest extends Comun {

	@Test
	public void arrancaConSeisEntradasYSale() throws Exception {
		// A stored ncartas of 52, as PartidaTest's saved exit leaves it, makes TVGrab read "Saved
		// game".
		prefs().edit().putInt("ncartas", 52).commit();
		t.arranca();
		String[] nombres = {"Game settings", "Options", "New game", "Continue", "Records", "Help"};
		// The entries' views are found by name, TextView1 to TextView6 and imageView1 to
		// imageView6.
		for (int i = 1; i < 7; i++) {
			assertEquals(nombres[i - 1], texto(t.arriba().getResources().getIdentifier("TextView" + i, "id", "com.selbeno.tripeaks")));
			assertTrue(vista(t.arriba().getResources().getIdentifier("imageView" + i, "id", "com.selbeno.tripeaks")).isShown());
		}
		assertEquals("Saved game", texto(R.id.TVGrab));
		assertTrue(vista(R.id.RelativeLayout7).isShown());
		t.orden("menu actionsalir");
		assertNull(t.arriba());
	}

	/**
	 * Quits from the menu, then "start" launches a new process; Count survives because it lives in
	 * preferences.
	 */
	void reinicia() throws Exception {
		t.orden("menu actionsalir");
		t.orden("start");
	}

	/**
	 * The request appears on the launch after Count was 9. Neutral resets Count to 1, positive
	 * opens the market link and sets it to 11, and a link no app can open leaves it at 10.
	 * Negative sets it to -1, after which no request appears.
	 */
	@Test
	public void pideValoracionEnElDecimoArranque() throws Exception {
		prefs().edit().putInt("Count", 9).commit();
		t.arranca();
		assertNull(t.abierto());
		reinicia();
		t.orden("dialog neutral");
		assertEquals(1, prefs().getInt("Count", 0));

		prefs().edit().putInt("Count", 10).commit();
		reinicia();
		t.orden("dialog positive");
		assertEquals("market://details?id=com.selbeno.tripeaks", t.enlace.toString());
		assertEquals(11, prefs().getInt("Count", 0));

		prefs().edit().putInt("Count", 10).commit();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		reinicia();
		t.orden("dialog positive");
		assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
		assertEquals(10, prefs().getInt("Count", 0));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		reinicia();
		t.orden("dialog negative");
		reinicia();
		assertNull(t.abierto());
		assertEquals(-1, prefs().getInt("Count", 0));
	}

	@Test
	public void anunciosDeLaCasaDelServidorOFijos() throws Exception {
		t.arranca();
		// With the default ad server the panel is dark grey, and its link is the server address
		// plus "/en".
		assertEquals(Color.argb(255, 51, 51, 51), fondo(R.id.RelativeLayout7));
		t.orden("tap ad1");
		assertEquals(System.getProperty("tripeaks.anuncios") + "/en", t.enlace.toString());

		t.orden("menu actionsalir");
		String servidor = System.setProperty("tripeaks.anuncios", "http://127.0.0.1:9");
		t.lanza();
		assertEquals(Color.argb(255, 0, 0, 160), fondo(R.id.RelativeLayout7));
		assertTrue(vista(R.id.RelativeLayout7).isShown());
		t.orden("tap ad1");
		assertTrue(t.enlace.toString().startsWith("https://play.google.com/store/apps/collection/"));
		System.setProperty("tripeaks.anuncios", servidor);
	}

	/** The interstitials shown and asked for, in order. */
	List<String> anuncios() {
		// Keeps only the first word of each "show" or "loadAd" message, so the list reads as an
		// ordered call log.
		List<String> l = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("gms"))
			if (i.msg.startsWith("show") || i.msg.startsWith("loadAd"))
				l.add(i.msg.substring(0, i.msg.indexOf(' ')));
		return l;
	}



	@Test
	public void consentimientoEIntersticiales() throws Exception {
		// Without a stored cStatus the consent dialog opens. Accepting it loads two interstitials,
		// and the first game sets cStatus to 2, shows one ad and loads another.
		prefs().edit().remove("cStatus").commit();
		t.arranca();
		t.orden("dialog positive");
		assertEquals(List.of("loadAd", "loadAd"), anuncios());
		t.orden("tap RelativeLayout3");
		assertEquals(2, prefs().getInt("cStatus", 0));
		assertEquals(List.of("loadAd", "loadAd", "show", "loadAd"), anuncios());
		t.orden("back");
		t.orden("dialog negative");
		assertEquals(4, anuncios().size());

		// These new interstitials are never loaded. The game waits behind progressLayout, then
		// opens after 5.5 s without a new show, so the last "show" stays at index 2.
		recordutils.interstitial = new InterstitialAd(t.arriba());
		recordutils.interstitial4 = new InterstitialAd(t.arriba());
		t.orden("tap RelativeLayout3");
		assertEquals(View.VISIBLE, vista(R.id.progressLayout).getVisibility());
		t.orden("wait 5.5");
		assertTrue(t.arriba() instanceof Activity1);
		assertEquals(2, anuncios().lastIndexOf("show"));
		// Once loaded, the interstitial is shown when the game is left.
		recordutils.interstitial.loadAd(new AdRequest.Builder().build());
		t.orden("back");
		t.orden("dialog negative");
		assertEquals("show", anuncios().get(anuncios().size() - 1));

		// Refusing again through textGDPR in Options sets cStatus back to 1, and the next launch
		// asks nothing.
		t.orden("tap RelativeLayout2");
		assertTrue(vista(R.id.textGDPR).isEnabled());
		t.orden("tap textGDPR");
		t.orden("dialog negative");
		t.orden("back");
		assertEquals(1, prefs().getInt("cStatus", 0));
		t.orden("menu actionsalir");
		t.lanza();
		assertNull(t.abierto());
	}
}
