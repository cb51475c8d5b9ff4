package com.selbeno.tripeaks;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the tests share: a phone (Telefono) with the process's static state as at a fresh start,
 * consent already given, and short ways to the views and preferences.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Comun {
	Telefono t = new Telefono();

	@Before
	public void inicio() {
		Telefono.proceso();
		t.salida = new PrintStream(OutputStream.nullOutputStream());
		prefs().edit().putInt("cStatus", 1).commit();
	}

	@After
	public void fin() {
		System.clearProperty("gms.player");
		t.termina();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Tripeaks", 0);
	}

	/** A new game from the main menu. */
	Activity1 partida() throws Exception {
		t.arranca();
		t.orden("tap RelativeLayout3");
		return (Activity1) t.arriba();
	}

	View vista(int id) {
		return t.arriba().findViewById(id);
	}

	String texto(int id) {
		return ((TextView) vista(id)).getText().toString();
	}

	int fondo(int id) {
		return ((ColorDrawable) vista(id).getBackground()).getColor();
	}

	static boolean sono(Activity1 j, int id) {
		return shadowOf(j.soundPool).wasResourcePlayed(id);
	}

	/** Sets the card at view id fi*100+co. */
	static void pon(Activity1 j, int id, int valor) {
		j.cartam[id / 100][id % 100].valor = valor;
	}

	/** Lays a card of that value on the waste. */
	static void tope(Activity1 j, int valor) {
		j.cardes[j.ncdes++] = j.new tcarta(-valor, 1);
	}

	/**
	 * Takes the cards of rows 1 to 3 off the table: the peaks 5, 6 and 7 stand uncovered over a 4
	 * on the waste.
	 */
	static void picos(Activity1 j) {
		for (int fi = 1; fi < j.nfilas; fi++)
			for (int co = 0; co < j.nmonts - (j.nfilas - 1 - fi); co++)
				j.cartam[fi][co].valor = -Math.abs(j.cartam[fi][co].valor);
		tope(j, 4);
		pon(j, 0, 5);
		pon(j, 3, 6);
		pon(j, 6, 7);
	}

	/** Runs the main looper for that many seconds of the app's clock, with the phone's stack. */
	void corre(int segundos) throws Exception {
		for (int i = 0; i < segundos; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			t.pila();
		}
	}
}
