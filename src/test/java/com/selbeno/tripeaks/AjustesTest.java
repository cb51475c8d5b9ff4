/*
 * Tests the game settings, options, colours, records and help screens by tapping through them with
 * Telefono commands. Each test then checks that the choices reach the preferences and a newly
 * opened Activity1. Comun resets the process and grants consent before each test.
 */
package com.selbeno.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class AjustesTest extends Comun {

	/**
	 * Turning undo off, picking pradio31 and ticking cB_pdescu give a game with no undo button,
	 * one card already on the waste, and modern scoring of 100 for a first play.
	 */
	@Test
	public void personalizarLlegaALaPartida() throws Exception {
		t.arranca();
		t.orden("tap RelativeLayout1");
		t.orden("tap cB_pundo");
		t.orden("tap pradio31");
		t.orden("tap cB_pdescu");
		t.orden("back");
		assertFalse(prefs().getBoolean("PUndo", true));
		assertEquals(2, prefs().getInt("Ppuntuacion", 1));
		t.orden("tap RelativeLayout3");
		Activity1 j = (Activity1) t.arriba();
		assertEquals(View.GONE, vista(R.id.buttonUndo).getVisibility());
		assertEquals(1, j.ncdes);
		// Makes card 300 one above the waste card, wrapping from 13 to 1: a waste value of 4 gives
		// 5, and 13 gives 13 % 13 + 1 = 1.
		pon(j, 300, Math.abs(j.cardes[0].valor) % 13 + 1);
		t.orden("tap 300");
		assertEquals("Points: 100", texto(R.id.textPuntos));
	}

	/**
	 * Both neutral and negative on the custom-size dialog leave its label at 100 %.
	 */
	@Test
	public void opcionesLleganALaPartida() throws Exception {
		t.arranca();
		t.orden("tap RelativeLayout2");
		t.orden("tap radio2");
		t.orden("dialog neutral");
		assertEquals("Custom size: 100 %", texto(R.id.radio2));
		t.orden("tap radio2");
		t.orden("dialog negative");
		assertEquals("Custom size: 100 %", texto(R.id.radio2));
		t.orden("tap radio30");
		t.orden("tap cB_MTiempo");
		t.orden("tap cB_Sonido");
		t.orden("back");
		assertEquals("100", prefs().getString("TCarta", ""));
		t.orden("tap RelativeLayout3");
		Activity1 j = (Activity1) t.arriba();
		assertEquals(100, j.IntTcarta);
		assertEquals(View.GONE, vista(R.id.textTiempo).getVisibility());
		assertEquals("24", texto(R.id.TV_NCartas));
		t.orden("tap 200");
		// Tapping covered card 200 plays the error sound in PartidaTest; after cB_Sonido was
		// tapped, the same tap plays nothing.
		assertFalse(sono(j, R.raw.error));

		t.orden("menu opciones");
		t.orden("tap radio31");
		t.orden("tap cB_MPuntuacion");
		t.orden("back");
		j = (Activity1) t.arriba();
		assertEquals(View.GONE, vista(R.id.textPuntos).getVisibility());
		assertEquals(View.GONE, vista(R.id.TV_NCartas).getVisibility());
		// Six stock cards and one draw leave "5" shown. Then mosncartas is set to 2 directly, and
		// a pass through options hides the counter, so the game rereads that preference on return.
		j.ncmon = 6;
		t.orden("tap 1001");
		assertEquals("5", texto(R.id.TV_NCartas));
		prefs().edit().putInt("mosncartas", 2).commit();
		t.orden("menu opciones");
		t.orden("back");
		assertEquals(View.GONE, vista(R.id.TV_NCartas).getVisibility());
	}

	@Test
	public void coloresEnLaMuestraYLaPartida() throws Exception {
		t.arranca();
		t.orden("tap RelativeLayout2");
		t.orden("tap imagecarta");
		t.orden("tap tapete2");
		t.orden("tap dorso1");
		t.orden("tap cB_Filigrana");
		t.orden("tap marcador1");
		t.orden("back");
		// tapete2 colours both the sample card and the game's layout, dorso1 sets the centre pixel
		// of the back bitmap, and marcador1 makes the points text black.
		assertEquals(Color.rgb(35, 67, 118), fondo(R.id.imagecarta));
		t.orden("back");
		t.orden("tap RelativeLayout3");
		Activity1 j = (Activity1) t.arriba();
		assertEquals(Color.rgb(35, 67, 118), fondo(R.id.LayoutP));
		assertEquals(Color.rgb(160, 20, 20), j.rback.getPixel(j.anchoc / 2, j.altoc / 2));
		assertEquals(Color.BLACK, ((TextView) vista(R.id.textPuntos)).getCurrentTextColor());
	}

	/**
	 * A won game, fixed at 40 s, 3 moves and 56 classic points, followed by an abandoned game
	 * gives 2 played, 1 won and 1 lost. The modern best still prints "-".
	 */
	@Test
	public void recordsTrasUnaGanadaYUnaPerdida() throws Exception {
		t.arranca();
		t.orden("tap RelativeLayout5");
		assertTrue(texto(R.id.textRecords).contains("Games played: 0\n"));
		assertTrue(texto(R.id.textRecords).contains("Best time (s): -\n"));
		t.orden("back");
		t.orden("tap RelativeLayout3");
		Activity1 j = (Activity1) t.arriba();
		picos(j);
		j.timer.cancel();
		// With the timer cancelled, the recorded time stays at the 40 set here.
		j.tiempo = 40;
		t.orden("tap 0");
		t.orden("tap 3");
		// Two cards left in the stock when the last peak is played give the 56 classic points seen
		// in PartidaTest's run.
		j.ncmon = 2;
		t.orden("tap 6");
		t.orden("dialog positive");
		t.orden("tap RelativeLayout3");
		t.orden("back");
		t.orden("dialog negative");
		t.orden("tap RelativeLayout5");
		assertEquals("Games played: 2\nGames won: 1\nGames lost: 1\nBest time (s): 40\nWorst time (s): 40\n"
			+ "Fewest moves: 3\nMost moves: 3\nClassic points, total: 56\nClassic points, best: 56\n"
			+ "Modern points, total: 0\nModern points, best: -", texto(R.id.textRecords));
	}

	/**
	 * From the main menu, Help opens Ayuda. From a game, its Demo button returns to the same
	 * Activity1 with demostracion set.
	 */
	@Test
	public void ayudaDesdeElMenuYDesdeLaPartida() throws Exception {
		t.arranca();
		t.orden("tap RelativeLayout6");
		assertTrue(t.arriba() instanceof Ayuda);
		t.orden("back");
		assertTrue(t.arriba() instanceof MainActivity);
		t.orden("tap RelativeLayout3");
		Activity1 j = (Activity1) t.arriba();
		t.orden("menu ayuda");
		t.orden("tap buttonDemo");
		assertEquals(j, t.arriba());
		assertTrue(j.demostracion);
		t.orden("back");
		assertTrue(t.arriba() instanceof MainActivity);
	}
}
