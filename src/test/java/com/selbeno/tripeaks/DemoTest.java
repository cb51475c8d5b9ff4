/*
 * Starts the demo from Help and runs the clock one second at a time, for up to 120 s, until the
 * game closes. The demo must make moves and leave the played-games count at 0, both in preferences
 * and in recordutils.
 */
package com.selbeno.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoTest extends Comun {

	@Test
	public void laDemoJuegaSolaHastaElFinal() throws Exception {
		t.arranca();
		t.orden("tap RelativeLayout6");
		t.orden("tap buttonDemo");
		Activity1 j = (Activity1) t.arriba();
		for (int i = 0; i < 120 && t.arriba() == j; i++)
			corre(1);
		assertTrue(t.arriba() instanceof MainActivity);
		assertTrue(j.movs > 0);
		assertEquals(0, prefs().getInt("Records_Npartidas", -1));
		assertEquals(0, recordutils.npar);
	}
}
