/*
 * Tests play on Activity1: the deal, legal and refused plays, both scoring modes, losing, undo,
 * the hint and leaving. Cards are reached by view id fi*100+co, where row 3 is the bottom,
 * uncovered row. Comun's pon, tope and picos set card values before each tap, so outcomes do not
 * depend on the shuffle.
 */
package com.selbeno.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PartidaTest extends Comun {

	/**
	 * Row fi has nmonts-(nfilas-1-fi) slots; with 4 rows and 10 columns, as repartoDe's loop
	 * assumes, that is 7, 8, 9 and 10 slots.
	 */
	int visibles(Activity1 j) {
		int n = 0;
		for (int fi = 0; fi < j.nfilas; fi++)
			for (int co = 0; co < j.nmonts - (j.nfilas - 1 - fi); co++)
				if (vista(fi * 100 + co).getVisibility() == View.VISIBLE)
					n++;
		return n;
	}

	@Test
	public void juegaUnaCartaYRobaDelMonton() throws Exception {
		Activity1 j = partida();
		// 28 = 3 + 6 + 9 + 10 cards on the table, fewer than the 34 slots.
		assertEquals(28, visibles(j));
		t.orden("tap 305");
		assertEquals(View.GONE, vista(305).getVisibility());
		assertEquals("Moves: 1", texto(R.id.textMovimientos));
		// Playing a card scores 1 and leaves the stock at 24; drawing counts as a move and takes
		// the stock to 23.
		assertEquals("Points: 1", texto(R.id.textPuntos));
		assertEquals(24, j.ncmon);
		t.orden("tap 1001");
		assertEquals("Moves: 2", texto(R.id.textMovimientos));
		assertEquals(23, j.ncmon);
		assertTrue(sono(j, R.raw.echar));
	}

	@Test
	public void repartoDeLasCincuentaYDosCartas() throws Exception {
		Activity1 j = partida();
		Set<String> vistas = new HashSet<>();
		for (int fi = 0; fi < 4; fi++) {
			int enFila = 0;
			for (int co = 0; co < 7 + fi; co++)
				if (j.cartam[fi][co].valor > 0 && vistas.add(j.cartam[fi][co].getbitmapname()))
					enFila++;
			assertEquals(new int[] {3, 6, 9, 10}[fi], enFila);
		}
		for (int i = 0; i < j.ncmon; i++)
			vistas.add(j.carmon[i].getbitmapname());
		assertEquals(24, j.ncmon);
		assertEquals(0, j.ncdes);
		assertEquals(52, vistas.size());

		t.orden("back");
		t.orden("dialog negative");
		// With Pdescu, one stock card starts on the waste: 23 in the stock and 1 on the waste.
		prefs().edit().putBoolean("Pdescu", true).commit();
		t.orden("tap RelativeLayout3");
		j = (Activity1) t.arriba();
		assertEquals(23, j.ncmon);
		assertEquals(1, j.ncdes);
	}

	@Test
	public void cartaTapadaOSinVecinaSuenaError() throws Exception {
		Activity1 j = partida();
		// A covered card sounds the error and stays in place.
		t.orden("tap 200");
		assertTrue(sono(j, R.raw.error));
		assertEquals(View.VISIBLE, vista(200).getVisibility());
		// On a waste 4, a 9 is refused and a 3 is taken. On a 13, a 1 is taken, then a 13 on that
		// 1, so the values wrap both ways.
		tope(j, 4);
		pon(j, 300, 9);
		t.orden("tap 300");
		assertEquals("Moves: 0", texto(R.id.textMovimientos));
		pon(j, 301, 3);
		t.orden("tap 301");
		assertEquals("Moves: 1", texto(R.id.textMovimientos));
		tope(j, 13);
		pon(j, 302, 1);
		t.orden("tap 302");
		pon(j, 303, 13);
		t.orden("tap 303");
		assertEquals("Moves: 3", texto(R.id.textMovimientos));
		assertEquals(13, Math.abs(j.cardes[j.ncdes - 1].valor));
	}

	/**
	 * A run of three on the waste's 4, two stock draws, then the three peaks with two cards left
	 * in the stock: the points after each move.
	 */
	List<String> puntos(Activity1 j) throws Exception {
		List<String> p = new ArrayList<>();
		tope(j, 4);
		pon(j, 300, 5);
		pon(j, 301, 6);
		pon(j, 302, 7);
		for (String o : new String[] {"300", "301", "302", "1001", "1001", "0", "3", "6"}) {
			// Before the first peak, picos clears rows 1 to 3 over a waste 4, and two cards are
			// left in the stock.
			if (o.equals("0")) {
				picos(j);
				j.ncmon = 2;
			}
			t.orden("tap " + o);
			// substring(8) drops the 8 characters of "Points: ".
			p.add(texto(R.id.textPuntos).substring(8));
		}
		return p;
	}

	@Test
	public void puntuacionClasica() throws Exception {
		assertEquals(List.of("1", "3", "6", "1", "0", "16", "33", "56"), puntos(partida()));
	}

	@Test
	public void puntuacionModerna() throws Exception {
		prefs().edit().putInt("Ppuntuacion", 2).commit();
		assertEquals(List.of("100", "400", "900", "900", "900", "1500", "2800", "8300"), puntos(partida()));
	}

	@Test
	public void sinMovimientosSePierde() throws Exception {
		Activity1 j = partida();
		// A bottom row of nines and a single 2 in the stock leave no play after the draw, so the
		// loss dialog opens and the loss is counted.
		for (int co = 0; co < 10; co++)
			pon(j, 300 + co, 9);
		j.carmon[0] = j.new tcarta(2, 1);
		j.ncmon = 1;
		t.orden("tap 1001");
		assertEquals(j.getString(R.string.pierdespartida), ((TextView) t.abierto().findViewById(android.R.id.message)).getText().toString());
		t.orden("dialog negative");
		assertFalse(t.arriba() instanceof Activity1);
		assertEquals(1, prefs().getInt("Records_Pperdidas", 0));
	}

	/**
	 * The undo button takes back only the draw. The menu's undo takes back every move, returning
	 * both cards and emptying the waste.
	 */
	@Test
	public void deshaceUnaJugadaOTodas() throws Exception {
		Activity1 j = partida();
		t.orden("tap 300");
		t.orden("tap 1001");
		assertEquals("Points: 0", texto(R.id.textPuntos));
		t.orden("tap buttonUndo");
		assertEquals("Moves: 1", texto(R.id.textMovimientos));
		assertEquals("Points: 1", texto(R.id.textPuntos));
		assertEquals(24, j.ncmon);
		t.orden("tap 301");
		t.orden("menu undo");
		assertEquals("Moves: 0", texto(R.id.textMovimientos));
		assertEquals("Points: 0", texto(R.id.textPuntos));
		assertEquals(0, j.ncdes);
		assertEquals(View.VISIBLE, vista(300).getVisibility());
		assertEquals(View.VISIBLE, vista(301).getVisibility());
	}

	/**
	 * The hint frames the only playable card, a 5 on the waste 4. When no card fits, it frames the
	 * stock instead.
	 */
	@Test
	public void pistaEnmarcaLaMejorCartaOElMonton() throws Exception {
		Activity1 j = partida();
		tope(j, 4);
		for (int co = 0; co < 10; co++)
			pon(j, 300 + co, 9);
		pon(j, 307, 5);
		t.orden("menu recomienda");
		assertEquals(Color.CYAN, ((GradientDrawable) vista(307).getBackground()).getColor().getDefaultColor());
		pon(j, 307, 9);
		t.orden("menu recomienda");
		assertEquals(Color.TRANSPARENT, ((GradientDrawable) vista(307).getBackground()).getColor().getDefaultColor());
		assertEquals(Color.CYAN, ((GradientDrawable) j.Imontonsup.getBackground()).getColor().getDefaultColor());
	}

	/**
	 * On back, neutral stays in the game and negative leaves it, counting a loss. The menu's salir
	 * with positive saves the game, so ncartas is 52 and the menu shows "Saved game".
	 */
	@Test
	public void salirGuardaCuentaPerdidaOSigue() throws Exception {
		Activity1 j = partida();
		t.orden("back");
		t.orden("dialog neutral");
		assertEquals(j, t.arriba());
		t.orden("back");
		t.orden("dialog negative");
		assertFalse(t.arriba() instanceof Activity1);
		assertEquals(1, prefs().getInt("Records_Pperdidas", 0));
		t.orden("tap RelativeLayout3");
		t.orden("menu salir");
		t.orden("dialog positive");
		assertFalse(t.arriba() instanceof Activity1);
		assertEquals(52, prefs().getInt("ncartas", 0));
		assertEquals("Saved game", texto(R.id.TVGrab));
	}
}
