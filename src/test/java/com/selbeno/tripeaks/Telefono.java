package com.selbeno.tripeaks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import servidor.Servidor;

/**
 * The start: does the phone's part. It starts the servers' stand-in, launches MainActivity,
 * keeps the activity stack and plays the commands of the file that -Dpasos names, printing what
 * a person would see after each. Not a test: surefire runs it only when asked, -Dtest=Telefono.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Telefono {
	/** One screen of the stack, with the request code that its caller gave it. */
	static class Pantalla {
		ActivityController<? extends Activity> c;
		int peticion;
	}

	final List<Pantalla> pila = new ArrayList<>();
	PrintStream salida = System.out;
	int toasts, logs, pedidas = Servidor.peticiones.size();
	/** The last address opened in another app. */
	Uri enlace;

	@Test
	public void telefono() throws Exception {
		arranca();
		String pasos = System.getProperty("pasos");
		if (pasos != null)
			for (String linea : Files.readAllLines(Paths.get(pasos)))
				if (!linea.isBlank() && !linea.startsWith("#"))
					orden(linea.trim());
	}

	public Activity arriba() {
		return pila.isEmpty() ? null : pila.get(pila.size() - 1).c.get();
	}

	public void arranca() throws Exception {
		Servidor.arranca();
		salida.println("> start");
		lanza();
	}

	/**
	 * The launcher's icon. With screens open the phone first ends the app, as it ends one left in
	 * the background: the top screen is paused and stopped, the stack and the process go.
	 */
	void inicia() throws Exception {
		if (pila.isEmpty())
			salida.println("  the app is closed: the launcher starts it");
		else {
			salida.println("  the phone ends the app, with " + pila.size() + " screens open, and the launcher starts it again");
			termina();
		}
		lanza();
	}

	/** Ends the app as the phone ends one in the background: the top screen pauses and stops, the rest goes. */
	void termina() {
		if (!pila.isEmpty())
			pila.get(pila.size() - 1).c.pause().stop();
		pila.clear();
		ShadowDialog.reset();
		proceso();
	}

	/** A new process: the app's static state as at a fresh start, with no timer of the old one left. */
	static void proceso() {
		if (MainActivity.timer2 != null)
			MainActivity.timer2.cancel();
		MainActivity.timer2 = null;
		if (recordutils.timer3 != null)
			recordutils.timer3.cancel();
		recordutils.timer3 = null;
		recordutils.initcpu = 0;
		recordutils.leido = -1;
		recordutils.anpar = 0;
		recordutils.cplayer = "";
		recordutils.collection = LeaderboardVariant.COLLECTION_FRIENDS;
		recordutils.interstitial = null;
		recordutils.interstitial4 = null;
		MainActivity.anuncioi = 0;
		MainActivity.anunciof = false;
		Activity1.anuncioi = 0;
		Activity1.anunciof = false;
	}

	/** Launches MainActivity as the phone's launcher does. */
	public void lanza() throws Exception {
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		abre(MainActivity.class, lanzador, -1);
		pasa(1);
		muestra();
	}

	void abre(Class<? extends Activity> clase, Intent intent, int peticion) {
		if (!pila.isEmpty())
			pila.get(pila.size() - 1).c.pause();
		Pantalla p = new Pantalla();
		p.c = Robolectric.buildActivity(clase, intent).setup();
		p.peticion = peticion;
		if (!pila.isEmpty())
			pila.get(pila.size() - 1).c.stop();
		pila.add(p);
		salida.println("  opened " + clase.getSimpleName());
	}

	/** Opens what was started and closes what finished, as a phone does, until nothing changes. */
	@SuppressWarnings("unchecked")
	void pila() throws Exception {
		boolean cambio = true;
		while (cambio && !pila.isEmpty()) {
			cambio = false;
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult i = shadowOf(arriba()).getNextStartedActivityForResult();
			if (i != null) {
				cambio = true;
				if (i.intent.getComponent() != null)
					abre((Class<? extends Activity>) Class.forName(i.intent.getComponent().getClassName()), i.intent, i.requestCode);
				else {
					enlace = i.intent.getData();
					salida.println("  opens " + enlace);
				}
			}
			for (int k = pila.size() - 1; k >= 0; k--) {
				Pantalla p = pila.get(k);
				if (!p.c.get().isFinishing())
					continue;
				cambio = true;
				boolean encima = k == pila.size() - 1;
				if (encima)
					p.c.pause();
				pila.remove(k);
				if (k > 0) {
					Pantalla debajo = pila.get(k - 1);
					if (p.peticion >= 0)
						shadowOf(debajo.c.get()).callOnActivityResult(p.peticion, shadowOf(p.c.get()).getResultCode(), shadowOf(p.c.get()).getResultIntent());
					if (encima)
						debajo.c.restart().resume();
				}
				if (encima)
					p.c.stop();
				p.c.destroy();
				salida.println("  closed " + p.c.get().getClass().getSimpleName());
			}
		}
	}

	/** Lets that much time pass, for the main looper and for the app's timers and background tasks. */
	public void pasa(double segundos) throws Exception {
		for (long t = 0; t < segundos * 1000; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pila();
		}
		pila();
	}

	public void orden(String linea) throws Exception {
		salida.println("> " + linea);
		String[] o = linea.split("\\s+", 2);
		String arg = o.length > 1 ? o[1] : "";
		if (o[0].equals("start")) {
			inicia();
			return;
		}
		Activity a = arriba();
		Dialog d = abierto();
		if (a == null) {
			salida.println("  the app is closed");
			return;
		}
		switch (o[0]) {
			case "tap":
				View v = (d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView()).findViewById(id(a, arg));
				if (v == null)
					throw new IllegalArgumentException("no view " + arg);
				v.performClick();
				break;
			case "menu":
				ContextMenuBuilder m = new ContextMenuBuilder(a);
				a.onCreateOptionsMenu(m);
				MenuItem item = m.findItem(id(a, arg));
				if (item != null)
					a.onOptionsItemSelected(item);
				else {
					a.onCreateContextMenu(m, a.findViewById(android.R.id.content), null);
					item = m.findItem(id(a, arg));
					if (item == null)
						throw new IllegalArgumentException("no menu item " + arg);
					a.onContextItemSelected(item);
				}
				break;
			case "dialog":
				if (!(d instanceof AlertDialog))
					throw new IllegalStateException("no dialog open");
				((AlertDialog) d).getButton(arg.equals("positive") ? Dialog.BUTTON_POSITIVE
					: arg.equals("negative") ? Dialog.BUTTON_NEGATIVE : Dialog.BUTTON_NEUTRAL).performClick();
				break;
			case "back":
				if (d != null)
					d.onBackPressed();
				else {
					a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
				break;
			case "wait":
				pasa(Double.parseDouble(arg));
				break;
			case "foto":
				foto(a, d, arg);
				break;
			default:
				throw new IllegalArgumentException("unknown command " + o[0]);
		}
		pila();
		muestra();
	}

	static int id(Activity a, String nombre) {
		if (nombre.matches("\\d+"))
			return Integer.parseInt(nombre);
		int id = a.getResources().getIdentifier(nombre, "id", a.getPackageName());
		return id != 0 ? id : a.getResources().getIdentifier(nombre, "id", "android");
	}

	/** The dialog in front, if one is open. */
	Dialog abierto() {
		List<Dialog> l = ShadowDialog.getShownDialogs();
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i).isShowing())
				return l.get(i);
		return null;
	}

	void foto(Activity a, Dialog d, String fichero) throws Exception {
		View raiz = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		raiz.jumpDrawablesToCurrentState();
		raiz.draw(c);
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			c.translate((raiz.getWidth() - dv.getWidth()) / 2f, (raiz.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
		}
		try (FileOutputStream f = new FileOutputStream(fichero)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		salida.println("  wrote " + fichero);
	}

	/** Prints the screen: its name and visible texts, the game's cards, the open dialog, new toasts. */
	void muestra() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("gms");
		for (; logs < l.size(); logs++)
			salida.println("  [stand-in] " + l.get(logs).msg);
		for (; pedidas < Servidor.peticiones.size(); pedidas++)
			salida.println("  [server] " + Servidor.peticiones.get(pedidas));
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			salida.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Activity a = arriba();
		if (a == null) {
			salida.println("  the app is closed");
			return;
		}
		StringBuilder t = new StringBuilder();
		textos(a.getWindow().getDecorView(), t);
		salida.println("  screen " + a.getClass().getSimpleName() + ":" + t);
		if (a instanceof Activity1)
			salida.print(mesa((Activity1) a));
		Dialog d = abierto();
		if (d != null) {
			t.setLength(0);
			textos(d.getWindow().getDecorView(), t);
			salida.println("  dialog:" + t);
		}
	}

	static void textos(View v, StringBuilder t) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			t.append(" | ");
			if (v instanceof CompoundButton)
				t.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ");
			t.append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textos(((ViewGroup) v).getChildAt(i), t);
	}

	/** The cards as a player sees them, by their view ids (fi*100+co): covered ones face down. */
	static String mesa(Activity1 j) {
		StringBuilder t = new StringBuilder();
		for (int fi = 0; fi < j.nfilas; fi++) {
			t.append("  ");
			for (int co = 0; co < j.nmonts - (j.nfilas - 1 - fi); co++)
				if (j.cartam[fi][co].valor > 0)
					t.append(fi * 100 + co).append('=').append(fi != j.nfilas - 1
						&& (j.cartam[fi + 1][co].valor > 0 || j.cartam[fi + 1][co + 1].valor > 0) ? "##" : j.cartam[fi][co].getbitmapname()).append(' ');
			t.append('\n');
		}
		t.append("  stock 1001: ").append(j.ncmon).append(" cards, waste: ").append(j.ncdes > 0 ? j.cardes[j.ncdes - 1].getbitmapname() : "empty").append('\n');
		if (j.recm != -1 || j.recc != -1)
			t.append("  framed: ").append(j.recm == -1 ? "stock 1001" : Integer.toString(j.recm * 100 + j.recc)).append('\n');
		return t.toString();
	}
}
