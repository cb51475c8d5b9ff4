package com.selbeno.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import servidor.Servidor;

public class OnlineTest extends Comun {

	/**
	 * Opens a game and abandons it, which counts a loss, then waits a second for the upload.
	 */
	void pierde() throws Exception {
		t.orden("tap RelativeLayout3");
		t.orden("back");
		t.orden("dialog negative");
		t.orden("wait 1");
	}

	@Test
	public void recordsEnElServidorYEnLosMarcadores() throws Exception {
		System.setProperty("gms.player", "p1");
		t.arranca();
		pierde();
		assertEquals("1", Servidor.records.get("p1").get("PP"));
		pierde();
		assertEquals("2", Servidor.records.get("p1").get("PJ"));
		String p = String.join("\n", Servidor.peticiones);
		// The first loss inserts the player's row with PJ=1, and the second loss updates it to
		// PJ=2 after that insert.
		assertTrue(p.indexOf("/TP_INS.php username=p1 VC=12 PJ=1 ") >= 0 && p.lastIndexOf("/TP_UPD.php username=p1 VC=12 PJ=2 ") > p.indexOf("/TP_INS.php username=p1"));
		// The lost_matches leaderboard holds the player's two losses.
		assertEquals(2, Games.getLeaderboardsClient(t.arriba(), GoogleSignIn.getLastSignedInAccount(t.arriba()))
			.loadCurrentPlayerLeaderboardScore(t.arriba().getString(R.string.leaderboard_lost_matches), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
			.getResult().get().getRawScore());

		t.orden("menu actionsalir");
		// With local preferences cleared and initcpu at 0, the relaunch rebuilds the records from
		// the server: 2 played, 0 won, 2 lost.
		prefs().edit().clear().putInt("cStatus", 1).commit();
		recordutils.initcpu = 0;
		t.lanza();
		t.orden("tap RelativeLayout5");
		assertTrue(texto(R.id.textRecords).startsWith("Games played: 2\nGames won: 0\nGames lost: 2\n"));
	}

	/**
	 * The server holds 1 played and 1 lost, with -1 for the best values not yet set. The pending
	 * RecordsS_ entries add a win at 30 s and 25 moves, and launching merges them: MejTmp 30,
	 * MejMov 25 and PJ 2.
	 */
	@Test
	public void mejorTiempoSinConexionSeSumaAlServidor() throws Exception {
		System.setProperty("gms.player", "p2");
		Map<String, String> enServidor = new HashMap<>();
		for (String c : new String[] {"PJ", "PP"})
			enServidor.put(c, "1");
		for (String c : new String[] {"PG", "CPtoTot", "MPtoTot", "MejCPto"})
			enServidor.put(c, "0");
		for (String c : new String[] {"MejMPto", "MejTmp", "PerTmp", "MejMov", "PerMov"})
			enServidor.put(c, "-1");
		Servidor.records.put("p2", enServidor);
		prefs().edit().putInt("RecordsS_Npartidas", 1).putInt("RecordsS_Pganadas", 1).putInt("RecordsS_mejtmp", 30)
			.putInt("RecordsS_mejmov", 25).putString("cplayer", "p2").commit();
		t.arranca();
		assertEquals("30", Servidor.records.get("p2").get("MejTmp"));
		assertEquals("25", Servidor.records.get("p2").get("MejMov"));
		assertEquals("2", Servidor.records.get("p2").get("PJ"));
	}
}
