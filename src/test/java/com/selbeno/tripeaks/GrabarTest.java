/*
 * Tests manual save and load, and the recovery offered at relaunch. Each test compares estado
 * snapshots: the table as Telefono.mesa prints it, the move and point texts, and the length of the
 * undo chain.
 */
package com.selbeno.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GrabarTest extends Comun {

	/** What the player sees of the game, and how many moves undo can take back. */
	String estado(Activity1 j) {
		int n = 0;
		// Follows the ant links down to null, so a load that restores fewer undo steps changes the
		// snapshot.
		for (Activity1.tundo u = j.undo; u != null; u = u.ant)
			n++;
		return Telefono.mesa(j) + texto(R.id.textMovimientos) + texto(R.id.textPuntos) + " undo " + n;
	}

	@Test
	public void grabaYCargaLaMismaPartida() throws Exception {
		Activity1 j = partida();
		t.orden("tap 300");
		t.orden("tap 1001");
		t.orden("menu grabar");
		String grabado = estado(j);
		t.orden("tap 301");
		// Draws until the stock is empty. If that ends the game, its dialog is accepted before
		// loading.
		while (j.ncmon > 0)
			t.orden("tap 1001");
		if (t.abierto() != null)
			t.orden("dialog positive");
		t.orden("menu cargar");
		assertEquals(grabado, estado(j));
		// Loading also restores the stock, whose view had been hidden when it ran empty.
		assertEquals(View.VISIBLE, vista(1001).getVisibility());
		t.orden("tap buttonUndo");
		t.orden("tap buttonUndo");
		assertEquals("Moves: 0", texto(R.id.textMovimientos));

		t.orden("menu grabar");
		// A second save asks for confirmation, and accepting it counts one lost game.
		t.orden("dialog positive");
		assertEquals(1, prefs().getInt("Records_Pperdidas", 0));
		String reloj = texto(R.id.textTiempo);
		t.orden("wait 2");
		// The clock keeps running after a save.
		assertNotEquals(reloj, texto(R.id.textTiempo));
		grabado = estado(j);
		t.orden("back");
		t.orden("dialog positive");
		t.orden("dialog positive");
		assertEquals(2, prefs().getInt("Records_Pperdidas", 0));
		t.orden("tap RelativeLayout4");
		assertEquals(grabado, estado((Activity1) t.arriba()));
		t.orden("back");
		t.orden("dialog negative");
		// Leaving with the negative answer drops the saved game, so Continue only shows the
		// nograbada toast.
		t.orden("tap RelativeLayout4");
		assertEquals(j.getString(R.string.nograbada), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * "start" ends the process while a game is open. The relaunch offers recovery: positive
	 * restores the game, and negative clears Rootncartas and stays out of the game.
	 */
	@Test
	public void autoguardadoYRecuperacion() throws Exception {
		Activity1 j = partida();
		t.orden("tap 300");
		String antes = estado(j);
		t.orden("start");
		t.orden("dialog positive");
		assertEquals(antes, estado((Activity1) t.arriba()));
		t.orden("start");
		assertNotNull(t.abierto());
		t.orden("dialog negative");
		assertEquals(0, prefs().getInt("Rootncartas", 0));
		assertFalse(t.arriba() instanceof Activity1);
	}
}
