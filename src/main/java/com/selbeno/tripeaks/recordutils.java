/*
 * Keeps the player's solitaire statistics in static fields and reconciles them with three stores:
 * SharedPreferences under a player-id key prefix, a score server reached by form POSTs, and Play
 * Games leaderboards and achievements. Three parallel sets exist: current totals, amounts still to
 * submit to leaderboards (p prefix) and amounts still to send to the server (sp prefix);
 * cargarecords and cguardrecords move all three to and from preferences. After sign-in, Connected
 * learns the player id and starts getSQL. If the server returns data, the server-pending amounts
 * are merged and uploaded; otherwise getSQL's onPostExecute starts a chain of eleven leaderboard
 * reads, one per statistic. initcpu holds the chain's stage: each result handler acts only at its
 * own stage, advances it and loads the next board, and repeated failures hand over to tim, which
 * schedules a delayed direct fetch of the player's own score.
 */
package com.selbeno.tripeaks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * All statistics are static, so every instance of this class and of any subclass shares them,
 * while conectado, reintentos, delay and the sign-in fields belong to the running activity only.
 */
public class recordutils extends Activity
{
    /**
     * Built in onCreate from the default games sign-in options; signOut creates its own local
     * client instead of using this field.
     */
    private GoogleSignInClient mGoogleSignInClient;
    static InterstitialAd interstitial;
    static InterstitialAd interstitial4;
    /**
     * Three sets share each stem. Plain names are current totals: npar played, pargan won, parper
     * lost, mejtmp and pertmp best and worst time, mejmov and permov fewest and most moves,
     * cmejpto and mmejpto best classic and modern score. The p prefix holds amounts still to
     * submit to leaderboards, and the sp prefix holds amounts still to send to the score server.
     * Counts default to defrec (0), and record values default to defrec2 (-1), which means unset.
     */
    static int permov,mejmov,pertmp,mejtmp,npar,parper,pargan,pmejmov,pmejtmp,ppertmp,ppermov,pnpar,pparper,ppargan,spmejmov,spmejtmp,sppertmp,sppermov,spnpar,spparper,sppargan,cmejpto,mmejpto,pcmejpto,pmmejpto,spcmejpto,spmmejpto;
    /**
     * pparcpu is set in Connected from the pending played, won and lost counts, and the three
     * count-board handlers submit only while it is above zero.
     */
    static long pparcpu,pparcpu6,pparcpu7;
    /**
     * Reset to 0 whenever the chain restarts and added to initcpu in tim, so tim can tell whether
     * any stage advanced between two retries.
     */
    int initonl =0;
    /**
     * Attempts allowed per stage. reintentos goes up on each failure and another request is made
     * only while it stays below this value, so 3 allows the first try plus two retries before tim
     * takes over.
     */
    public static int maxreint=3;
    /**
     * conectado keeps onResume and silent sign-in from running Connected twice and is cleared in
     * onPause. sqldat records that the server returned this player's totals: it makes guardrecords
     * update through actSQL instead of inserting through guardSQL, and it stops getSQL from
     * starting the leaderboard chain.
     */
    boolean conectado = false,sqldat=false;
    /**
     * Play Games player id of the signed-in account. It stays empty until getCurrentPlayer
     * succeeds, and it serves both as the preferences key prefix for per-player records and as the
     * username sent to the server.
     */
    static String cplayer="";
    /**
     * Classic and modern point totals for the three sets, kept as long values and stored with
     * putLong.
     */
    static long ctotpto, mtotpto,pctotpto,pmtotpto,spctotpto,spmtotpto;
    MyTimerTask3 myTimerTask3;
    /**
     * At most one retry timer exists at a time: tim schedules only while this is null, and both
     * the timer task and onPause clear it.
     */
    static Timer timer3;
    /**
     * delay is the wait before the retry timer fires: 10000 ms normally and 61000 ms when tim sees
     * no progress since its previous scheduling. antinit keeps initonl + initcpu from that
     * scheduling and starts at -1, so the first call always counts as progress.
     */
    int delay=10000,antinit=-1;
    /**
     * reintentos counts failed attempts for the current stage and is reset by actualizacpu and by
     * the timer. defrec (0) is the default for counts and totals, and defrec2 (-1) marks a best or
     * worst value that was never set.
     */
    int reintentos,defrec=0,defrec2=-1;
    /**
     * Stage of the leaderboard chain. Values 0 to 10 select the board being read, and numrec (11)
     * means either that every board has been processed or that the server supplied the data.
     */
    static int initcpu;
    /**
     * numrec is one past the last stage. minrec (5) is the stage reached after both point-total
     * boards, where actualizacpu rebuilds the played count from won plus lost.
     */
    static int numrec=11,minrec=5;
    /**
     * Assigned in onCreate. Connected reads its scope array, so Connected must not run before
     * onCreate.
     */
    GoogleSignInOptions signInOptions;
    // Base address of the score server; the setting points it elsewhere.
    String servrecords=System.getProperty("tripeaks.records","https://www.scores-server.example/php");

    /**
     * Counts as signed in whenever an account is cached, without checking scopes; Connected and
     * signInSilently call hasPermissions separately.
     */
    protected boolean isSignedIn()
    {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }


    /**
     * Called whenever a Games call throws SecurityException, and signs out only if an account is
     * still cached.
     */
    protected void desconectabotones()
    {
        if (isSignedIn())
            signOut();

    }
    protected void signOut()
    {
        // Builds a fresh client with the default games options instead of reusing
        // mGoogleSignInClient.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // The completion listener is empty, so nothing here reacts once sign-out finishes:
        // conectado and cplayer keep their values.
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                    }
                });

    }

        /**
         * Debug helper that always logs cadena_param under the tag Tripeaks. It also shows the
         * text as a short toast when tost is true and the app runs under one particular package
         * name, so the same calls stay silent under any other package name.
         */
        protected void Depuracion2(String cadena_param, boolean tost) {
            if ((getPackageName().equals("com.selbeno.tripeaksesp_on")) && (tost)) {
                Toast.makeText(getApplicationContext(), cadena_param, Toast.LENGTH_SHORT).show();
            }
            Log.d("Tripeaks", cadena_param);
        }

        @Override
        public void onStart()
        {
            super.onStart();
            SharedPreferences settings = getSharedPreferences("Tripeaks", 0);
            // The device-wide records load on every start, but only while no stage has completed;
            // once the chain has moved on, the in-memory values are kept so stored ones cannot
            // overwrite its progress.
            if (initcpu==0) {
                cargarecords(settings, "",true);
            }
        }


        /**
         * Saves every statistic set under the empty prefix first, and also under the player id
         * once it is known. A server upload happens only when ingame is true, the chain has
         * finished and an account is cached.
         */
        public void guardrecords(boolean ingame)
        {
            cguardrecords("");
            if (cplayer.equals("")==false)
            {
                cguardrecords(cplayer);
                // actSQL updates an existing server row once getSQL has read one (sqldat true);
                // otherwise guardSQL inserts a row, and it keeps doing so on each in-game save
                // while sqldat stays false.
                if ((initcpu==numrec)&&(ingame)&&(isSignedIn()))
                    if (sqldat)
                        new actSQL().execute(cplayer);
                    else
                        new guardSQL().execute(cplayer);

            }
        }
    /**
     * Writes all three sets under keys built as prefix + name. Records_ keys hold current totals,
     * RecordsP_ keys hold pending leaderboard amounts and RecordsS_ keys hold pending server
     * amounts.
     */
    public void cguardrecords(String cpla)
    {

        SharedPreferences settings = getSharedPreferences("Tripeaks", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(cpla+"Records_Npartidas", npar);
        editor.putInt(cpla+"Records_Pganadas", pargan);
        editor.putInt(cpla+"Records_Pperdidas", parper);
        editor.putInt(cpla+"Records_mejtmp", mejtmp);
        editor.putInt(cpla+"Records_mejmov", mejmov);
        editor.putInt(cpla+"Records_pertmp", pertmp);

        editor.putInt(cpla+"Records_permov", permov);
        editor.putInt(cpla+"RecordsP_Npartidas", pnpar);
        editor.putInt(cpla+"RecordsP_Pganadas", ppargan);
        editor.putInt(cpla+"RecordsP_Pperdidas", pparper);
        editor.putInt(cpla+"RecordsP_mejtmp", pmejtmp);
        editor.putInt(cpla+"RecordsP_mejmov", pmejmov);
        editor.putInt(cpla+"RecordsP_pertmp", ppertmp);
        editor.putInt(cpla+"RecordsP_permov", ppermov);
        // Point totals go in with putLong, and cargarecords reads them back with getLong; reading
        // the same key with getInt would throw ClassCastException.
        editor.putLong(cpla+"Records_ctotpto", ctotpto);
        editor.putLong(cpla+"RecordsP_ctotpto", pctotpto);
        editor.putLong(cpla+"Records_mtotpto", mtotpto);
        editor.putLong(cpla+"RecordsP_mtotpto", pmtotpto);
        editor.putInt(cpla+"Records_cmejpto", cmejpto);
        editor.putInt(cpla+"Records_mmejpto", mmejpto);
        editor.putInt(cpla+"RecordsP_cmejpto", pcmejpto);
        editor.putInt(cpla+"RecordsP_mmejpto", pmmejpto);
        editor.putInt(cpla+"RecordsS_Npartidas", spnpar);
        editor.putInt(cpla+"RecordsS_Pganadas", sppargan);
        editor.putInt(cpla+"RecordsS_Pperdidas", spparper);
        editor.putInt(cpla+"RecordsS_mejtmp", spmejtmp);
        editor.putInt(cpla+"RecordsS_mejmov", spmejmov);
        editor.putInt(cpla+"RecordsS_pertmp", sppertmp);
        editor.putInt(cpla+"RecordsS_permov", sppermov);
        editor.putLong(cpla+"RecordsS_ctotpto", spctotpto);
        editor.putLong(cpla+"RecordsS_mtotpto", spmtotpto);
        editor.putInt(cpla+"RecordsS_cmejpto", spcmejpto);
        editor.putInt(cpla+"RecordsS_mmejpto", spmmejpto);
        // commit() writes synchronously, so the values are on disk when the method returns,
        // including when onPause saves on its way out.
        editor.commit();

    }

        /**
         * Reads the current totals for prefix cpla, then decides whether to reload the pending
         * sets, and finally may start actualizacpu. Keys that are missing fall back to defrec for
         * counts and totals and to defrec2 for best and worst values.
         */
        public void cargarecords(SharedPreferences settings,String cpla, boolean actual)
        {

            npar = settings.getInt(cpla+"Records_Npartidas",defrec);
            pargan = settings.getInt(cpla+"Records_Pganadas",defrec);
            parper = settings.getInt(cpla+"Records_Pperdidas",defrec);
            mejtmp = settings.getInt(cpla+"Records_mejtmp",defrec2);
            mejmov = settings.getInt(cpla+"Records_mejmov",defrec2);
            pertmp = settings.getInt(cpla+"Records_pertmp",defrec2);
            permov = settings.getInt(cpla+"Records_permov",defrec2);
            mtotpto = settings.getLong(cpla+"Records_mtotpto",defrec);
            ctotpto = settings.getLong(cpla+"Records_ctotpto",defrec);
            cmejpto = settings.getInt(cpla+"Records_cmejpto",defrec2);
            mmejpto = settings.getInt(cpla+"Records_mmejpto",defrec2);
            // cpl is the last player id that Connected saved.
            String cpl=settings.getString("cplayer", "");
            // The pending sets are reloaded for the device-wide prefix, and for a player id only
            // when a different id was saved last. Loading the player who was saved last, or any
            // player while no id is saved, keeps the pending values already in memory.
            if ((cpla.equals(""))||((cpla.equals(cpl)==false) &&(cpl.equals("")==false)))

            {
                // Each pending leaderboard value defaults to the total just read. For example,
                // with no RecordsP_Npartidas key and npar 12, pnpar becomes 12, so all twelve
                // games count as still to submit.
                pnpar = settings.getInt(cpla+"RecordsP_Npartidas",npar);
                ppargan = settings.getInt(cpla+"RecordsP_Pganadas",pargan);
                pparper = settings.getInt(cpla+"RecordsP_Pperdidas",parper);
                pmejtmp = settings.getInt(cpla+"RecordsP_mejtmp",mejtmp);
                pmejmov = settings.getInt(cpla+"RecordsP_mejmov",mejmov);
                ppertmp = settings.getInt(cpla+"RecordsP_pertmp",pertmp);
                ppermov = settings.getInt(cpla+"RecordsP_permov",permov);
                pmtotpto = settings.getLong(cpla+"RecordsP_mtotpto",mtotpto);
                pctotpto = settings.getLong(cpla+"RecordsP_ctotpto",ctotpto);
                pcmejpto = settings.getInt(cpla+"RecordsP_cmejpto",cmejpto);
                pmmejpto = settings.getInt(cpla+"RecordsP_mmejpto",mmejpto);
                // Server-pending values default to 0 and -1 instead of to the totals, so a player
                // with no stored keys has nothing extra to add on the server.
                spnpar = settings.getInt(cpla+"RecordsS_Npartidas",defrec);
                sppargan = settings.getInt(cpla+"RecordsS_Pganadas",defrec);
                spparper = settings.getInt(cpla+"RecordsS_Pperdidas",defrec);
                spmejtmp = settings.getInt(cpla+"RecordsS_mejtmp",defrec2);
                spmejmov = settings.getInt(cpla+"RecordsS_mejmov",defrec2);
                sppertmp = settings.getInt(cpla+"RecordsS_pertmp",defrec2);
                sppermov = settings.getInt(cpla+"RecordsS_permov",defrec2);
                spmtotpto = settings.getLong(cpla +"RecordsS_mtotpto",defrec);
                spctotpto = settings.getLong(cpla+"RecordsS_ctotpto",defrec);
                spcmejpto = settings.getInt(cpla+"RecordsS_cmejpto",defrec2);
                spmmejpto = settings.getInt(cpla+"RecordsS_mmejpto",defrec2);
            }
            // A player other than the one saved last, read while the chain is unfinished and with
            // actual true, prompts actualizacpu. actualizacpu reloads with actual false, so it
            // never calls itself back through this method.
            if ((cpla.equals("")==false)&&((cpla.equals(cpl)==false)&&(initcpu!=numrec))&&(actual)){
                actualizacpu();
                Depuracion2("act_carga",false);
            }

        }

    /**
     * Runs once an account is known. The player lookup below completes asynchronously, so the code
     * after it runs first with cplayer still empty; loading per-player records, saving the id and
     * starting getSQL all happen later in the callback.
     */
    public void Connected()
    {


            final SharedPreferences settings = getSharedPreferences("Tripeaks", 0);
            // The device-wide records load only when no stage has completed, so an interrupted
            // chain resumes with the values it already holds.
            if (initcpu==0)

            {
                cargarecords(settings, "",true);
            }

            conectado=true;
            GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
            // Play Games popups, such as achievement unlocks, are drawn over this activity's
            // content view at the top centre.
            gamesClient.setViewForPopups(findViewById(android.R.id.content));
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // cplayer and sqldat are cleared so that guardrecords and the upload tasks do nothing
            // player-specific until the new id and the server state are known.
            cplayer="";
            sqldat=false;
            GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(this);
            // If the account lacks the default games scopes, no player id is requested, so cplayer
            // stays empty and no server request starts.
            if (GoogleSignIn.hasPermissions(acc, signInOptions.getScopeArray()))
            {
                Games.getPlayersClient(this, acc);
                Games.getPlayersClient(this, acc).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>()
                {
                    @Override
                    public void onSuccess(Player player)
                    {

                        cplayer = player.getPlayerId();

                        // Per-player data loads only at the start of the chain or after it has
                        // finished. A reconnect mid-chain keeps the stage's in-memory values and
                        // resumes through loadCurrentBoard below.
                        if ((initcpu == 0) || (initcpu == numrec))
                        {
                            cargarecords(settings, cplayer,true);
                            SharedPreferences.Editor editor = settings.edit();
                            // The saved id is what cargarecords compares against later when it
                            // decides whether to reload the pending sets for a player.
                            editor.putString("cplayer", cplayer);
                            editor.commit();

                            // What happens next is up to getSQL: with server data it marks the
                            // chain finished, and otherwise its onPostExecute starts the
                            // played-matches board.
                            new getSQL(recordutils.this).execute(cplayer);
                            //carga datos desde SQL

                        }

                    }
                });
            }
            // At stage 0 the chain is only reset here, because getSQL starts it; leido -1 means no
            // own score has been read yet.
            if (initcpu==0)
                {
                    initcpu=0;
                    initonl=0;
                    leido=-1;
                    // pparcpu sums the pending played, won and lost counts, but only a positive
                    // pnpar is included. For example, pnpar 2, ppargan 1 and pparper 1 give 4,
                    // while pnpar -3 with the same others gives 2.
                    if (pnpar>0)
                    pparcpu=pnpar+ppargan+pparper;
                    else
                        pparcpu=ppargan+pparper;
                    reintentos=0;
                }
            else
            {
                // A reconnect in the middle of the chain requests the board for the stage held in
                // initcpu again.
                loadCurrentBoard();
            }

    }



    /**
     * Runs after every stage, after server data arrives and from cargarecords. It acts only at
     * stage numrec when no server data was read, or at stage minrec; at any other stage it just
     * resets reintentos and logs.
     */
    public void actualizacpu()
    {
        reintentos=0;
        Depuracion2("act:" + initcpu, false);

        if ((initcpu == numrec)&&(!sqldat))
        {
        // leido holds the stage at which the player's own score was first found. Above 0, the
        // earlier boards were processed before that score was known, so the chain reruns from
        // stage 0 with leido 0; in the rerun no handler sets leido again, so every total is
        // rebuilt as pending plus board score.
        if (leido>0)
        {
            initcpu=0;initonl=0;reintentos=0;leido=0;
            try
            {
                // A SecurityException from the restart signs the account out instead of leaving
                // the chain running.
                loadPlayedMatchesBoard(); //reinicia ranking total Partidas Jugadas
            } catch (SecurityException e)
            {
                desconectabotones();
            }
        }
        else
        {
            // leido 0 means an own score was known from the first board onward. The remaining
            // pending amounts go to the leaderboards, and the records are saved with ingame true,
            // which also uploads them to the server.
            if (leido==0)
            {
                actpend();
                guardrecords(true);
            }
            else
            if (leido==-1)
                {
                    // No board held an own score, so the player's totals are reloaded from
                    // preferences. actual is false, which keeps cargarecords from calling back
                    // here.
                    SharedPreferences settings = getSharedPreferences("Tripeaks", 0);
                    cargarecords(settings, cplayer,false);
                }
        }
        }
        else
        if (initcpu == minrec) {
            // Stage 5 follows the two point-total boards. npar is rebuilt as won plus lost, and
            // pnpar becomes the part the played board lacks: pargan 30, parper 20 and anpar 45
            // give pnpar 5 and npar 50, and actpend then submits 50.
            if (leido==0) {
                pnpar = pargan + parper-anpar;
                npar=pargan + parper;
                // Requires at least 200 games and more than half of them won. npar/2 uses integer
                // division, so with npar 201 it is 100 and 101 wins are needed.
                if ((npar>=200)&&(pargan>npar/2))
                    if (isSignedIn())
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .unlockImmediate(getString(R.string.achievement_win_50p_matches));
                // The 75 percent test is done in floating point: npar 200 needs pargan above
                // 150.0, so at least 151 wins.
                if ((npar>=200)&&(pargan>npar*0.75))
                    if (isSignedIn())
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .unlockImmediate(getString(R.string.achievement_win_75p_matches));
                // The step count of the 200-wins achievement is set to the won total and is sent
                // only once at least one game has been won.
                if (pargan>0)
                if (isSignedIn())
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .setStepsImmediate(getString(R.string.achievement_win_200_matches), pargan);
                    actpend();

                // The save passes ingame false, so this stage never triggers a server upload.
                guardrecords(false);
            }
        }
    }

    /**
     * Pushes pending leaderboard amounts whenever an account is cached. For counts and point
     * totals the pending value only flags a change and the full total is submitted, so pnpar 3
     * with npar 50 submits 50; for best and worst records the pending value itself is submitted.
     */
    protected void actpend()
    {
        if (isSignedIn())
        {
            if (pnpar>0)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_played_matches), npar);
                // Each flag is reset as soon as its submit has been issued, without waiting for
                // the Play Games result.
                pnpar=0;
            }
            if (ppargan > 0)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_matches), pargan);
                ppargan=0;
            }
            if (pparper > 0)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_matches), parper);
                pparper=0;
            }
            if (pctotpto > 0)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_total_classic_points), ctotpto);
                pctotpto =0;
            }
            if (pmtotpto > 0)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_total_modern_points), mtotpto);
                pmtotpto =0;
            }
            // Record values use -1 to mean nothing pending, so a pending best of 0 is still
            // submitted.
            if (pcmejpto!=defrec2)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_classic_best_score), pcmejpto);
                pcmejpto =defrec2;
            }
            if (pmmejpto!=defrec2)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_modern_best_score), pmmejpto);
                pmmejpto =defrec2;
            }
            if (pmejtmp!=defrec2)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_best_time), pmejtmp);
                pmejtmp =defrec2;
            }
            if (ppertmp!=defrec2)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_worst_time), ppertmp);
                ppertmp =defrec2;
            }
            if (pmejmov!=defrec2)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_fewer_movements), pmejmov);
                pmejmov =defrec2;
            }
            if (ppermov!=defrec2)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_more_movements), ppermov);
                ppermov =defrec2;
            }
        }
    }

    /**
     * Folds the server-pending amounts into totals that getSQL has just taken from the server.
     * Counts and point totals are added; best scores, worst time and most moves keep the larger
     * value; best time and fewest moves keep the smaller one, with -1 meaning unset. The merged
     * state is uploaded through actSQL only if something changed.
     */
    protected void actpendSQL()
    {
        boolean update=false;
        if (spnpar>0)
        {
            // Counts add up: server PJ 100 plus spnpar 3 gives npar 103.
            npar+=spnpar;
            update=true;
        }
        if (sppargan > 0)
        {
            pargan+=sppargan;
            update=true;
        }
        if (spparper > 0)
        {
            parper+=spparper;
            update=true;
        }
        if (spctotpto > 0)
        {
            ctotpto+=spctotpto;
            update=true;
        }
        if (spmtotpto > 0)
        {
            mtotpto+=spmtotpto;
            update=true;
        }
        // A best score is replaced only by a larger pending one; the -1 test keeps an unset
        // pending score from counting.
        if ((spcmejpto!=defrec2)&&(spcmejpto>cmejpto))
        {
            cmejpto=spcmejpto;
            update=true;
        }
        if ((spmmejpto!=defrec2)&&(spmmejpto>mmejpto))
        {
            mmejpto=spmmejpto;
            update=true;
        }
        // A total of -1 means no best time yet, so any set pending time wins. mejtmp -1 with
        // spmejtmp 42 gives 42, mejtmp 50 with spmejtmp 42 also gives 42, and mejtmp 30 stays 30.
        if ((spmejtmp!=defrec2)&&((spmejtmp<mejtmp)||(mejtmp==defrec2)))
        {
            mejtmp=spmejtmp;
            update=true;
        }
        // Worst time needs no unset test on the total: -1 is below any real time, so any higher
        // pending value replaces it.
        if ((sppertmp!=defrec2)&&(sppertmp>pertmp))
        {
            pertmp=sppertmp;
            update=true;
        }
        // Fewest moves follows the same rule as best time: smaller wins, and a total of -1 always
        // yields to a set pending value.
        if ((spmejmov!=defrec2)&&((spmejmov<mejmov)||(mejmov==defrec2)))
        {
            mejmov=spmejmov;
            update=true;
        }
        if ((sppermov!=defrec2)&&(sppermov>permov))
        {
            permov=sppermov;
            update=true;
        }
        // Logs the pending played count and whether an upload will follow.
        Depuracion2("actpendSQL:" + spnpar + " " + update,false);
        if (update)
        new actSQL().execute(cplayer);

    }



    /**
     * Asks the score server for this player's stored totals. doInBackground posts username=<id>
     * and parses one JSON line into the totals; onPostExecute starts the leaderboard chain when no
     * server data was taken.
     */
    class getSQL extends AsyncTask<String, Void, String>
    {
        /**
         * Used for the achievement client calls that doInBackground makes off the UI thread.
         */
        private Context context;

        public getSQL(Context context1)
        {
            context = context1;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(String... args)
        {
            HttpURLConnection conn=null;
            try
            {
                String username = args[0];
                // args[0] is the player id, and URLEncoder encodes both the key and the value for
                // an application/x-www-form-urlencoded body.
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                Depuracion2("PG_sql_get_1:"+data, false);

                URL url = new URL(servrecords+"/TP_GET.php");
                conn = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) makes the connection send a request body, so HttpURLConnection
                // issues a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                Depuracion2("PG_sql_w:"+spnpar, false);
                boolean flaglin=false;
                // Only the first line of the response is read; anything after it is ignored.
                if((line = reader.readLine()) != null)
                {
                    Depuracion2("PG_sql_line:"+line, false);
                    sb.append(line);
                    flaglin=true;
                }
                // Server data is applied once: if an earlier response already set sqldat, nothing
                // is overwritten and null is returned. A missing JSON key throws JSONException,
                // which the catch below turns into sqldat false.
                if ((flaglin)&&(sqldat==false))
                {
                    JSONObject jObj = new JSONObject(sb.toString());
                    npar=jObj.getInt("PJ");
                    pargan=jObj.getInt("PG");
                    parper=jObj.getInt("PP");
                    ctotpto=jObj.getLong("CPtoTot");
                    mtotpto=jObj.getLong("MPtoTot");
                    cmejpto=jObj.getInt("MejCPto");
                    mmejpto=jObj.getInt("MejMPto");
                    mejtmp=jObj.getInt("MejTmp");
                    pertmp=jObj.getInt("PerTmp");
                    mejmov=jObj.getInt("MejMov");
                    permov=jObj.getInt("PerMov");
                    // sqldat true makes later in-game saves update the server row instead of
                    // inserting one.
                    sqldat=true;
                    // initcpu at numrec marks the chain finished: every leaderboard handler
                    // compares initcpu with its own stage, so a chain still running ignores its
                    // next result and stops.
                    initcpu=numrec;
                    // The server-pending amounts are merged before the achievement checks below,
                    // so those checks see the merged totals.
                    actpendSQL();

                    // The achievements are recomputed from the server totals, using the same
                    // thresholds as actualizacpu and the best-score handlers.
                    if (isSignedIn())
                    {
                        if (npar>=200&&pargan>npar/2)
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                    .unlockImmediate(getString(R.string.achievement_win_50p_matches));
                    if (npar>=200&&pargan>npar*0.75)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_win_75p_matches));
                    if (pargan>0)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .setStepsImmediate(getString(R.string.achievement_win_200_matches), pargan);
                    // The classic-points achievement uses the point total itself as its step
                    // count.
                    if ((int) ctotpto>0)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .setStepsImmediate(getString(R.string.achievement_achieve_10000_classic_points), (int) ctotpto);
                    // The cast applies before the division: mtotpto 2,500,000 gives 2500 steps,
                    // one per thousand modern points.
                    if ((int) mtotpto/1000>0)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .setStepsImmediate(getString(R.string.achievement_achieve_10000000_modern_points), (int) mtotpto/1000);
                    if (pargan>0)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_win_match));
                    // The -1 test is needed because an unset best time would otherwise pass every
                    // at-most bound.
                    if ((mejtmp<=30)&&(mejtmp!=defrec2))
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_less_than_30_seconds));
                    if ((mejtmp<=45)&&(mejtmp!=defrec2))
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_less_than_45_seconds));
                    if ((mejtmp<=60)&&(mejtmp!=defrec2))
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_less_than_60_seconds));
                    // Best scores need no unset test, since -1 fails every lower bound.
                    if (cmejpto>=25)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_more_than_25_classic_points));
                    if (cmejpto>=50)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_more_than_50_classic_points));
                    if (cmejpto>=100)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_more_than_100_classic_points));
                    if (mmejpto>=20000)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_more_than_20000_modern_points));
                    if (mmejpto>=35000)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_more_than_35000_modern_points));
                    if (mmejpto>=50000)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .unlockImmediate(getString(R.string.achievement_more_than_50000_modern_points));
                    }

                    // actualizacpu runs on the UI thread. With sqldat now true and initcpu at
                    // numrec neither of its branches applies, so as the fields stand here it only
                    // resets reintentos and logs.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            actualizacpu();
                        }
                    });
                    // The raw line is returned for the log in onPostExecute.
                    return sb.toString();
                }
                // Either no line came back or data had already been applied; onPostExecute then
                // logs the text null.
                return null;
            }
            catch (Exception e)
            {
                // Any failure, such as an unreachable server or malformed JSON, leaves sqldat
                // false so onPostExecute can fall back to the leaderboard chain.
                sqldat=false;
                return "Exception2: " + e.getMessage();
            }
            finally
            {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("PG_sql_get2:"+result+" "+sqldat, false);
            // The chain starts only if the server supplied nothing and no stage has begun, so a
            // getSQL started by a later reconnect cannot restart a chain that is already running.
            if ((sqldat!=true)&&(initcpu==0))
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            loadPlayedMatchesBoard(); //recoge ranking total Partidas Jugadas
                        } catch (SecurityException e)
                        {
                            desconectabotones();
                        }
                    }
                });
        }
    }

    /**
     * Sends every current total to the server's update endpoint. On the reply 1 the server-pending
     * set is cleared, pending leaderboard amounts are pushed if the chain is finished, and the
     * records are saved; any other reply keeps the pending set for a later attempt.
     */
    class actSQL extends AsyncTask<String, Void, String>
    {
        public actSQL() {
        }

        @Override
        protected void onPreExecute()
        {
        }
        @Override
        protected String doInBackground(String... args)
        {
            HttpURLConnection conn=null;
            try
            {
                String username = args[0];
                // With no player id yet nothing is sent, and the returned marker is not 1, so the
                // pending values stay.
                if (username.equals(""))
                {
                    Depuracion2("Error_cplayer_upd", false);
                    return "Error_cplayer_upd";
                }
                else
                {


                    String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                    // VC is sent as the fixed value 12 with every upload.
                    data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(12), "UTF-8");
                    // Each value is sent as decimal text, so a record that was never set goes out
                    // as -1.
                    data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                    data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                    data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                    data += "&" + URLEncoder.encode("CPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(ctotpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mtotpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MejCPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(cmejpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MejMPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mmejpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MejTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejtmp), "UTF-8");
                    data += "&" + URLEncoder.encode("PerTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pertmp), "UTF-8");
                    data += "&" + URLEncoder.encode("MejMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmov), "UTF-8");
                    data += "&" + URLEncoder.encode("PerMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permov), "UTF-8");
                    Depuracion2("PG_sql_act1:" + data, false);

                    URL url = new URL(servrecords+"/TP_UPD.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // As in getSQL, only the first reply line is kept.
                    if ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                }
            }
            catch (Exception e)
            {
                return "Exception2: " + e.getMessage();
            }
            finally
            {
                if (conn != null)
                    conn.disconnect();
            }
            }
        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("PG_sql_act:"+result, false);
            // Only the exact reply 1 counts as success; exception text or any other body changes
            // nothing.
            if (result.equals("1"))
            {
                Depuracion2("PG_sql_act_ok:"+result, false);
                // The server-pending set goes back to its defaults: 0 for counts and totals and -1
                // for records.
                spnpar=defrec;
                sppargan=defrec;
                spparper=defrec;
                spmejtmp=defrec2;
                spmejmov=defrec2;
                sppertmp=defrec2;
                sppermov=defrec2;
                spmtotpto=defrec;
                spctotpto=defrec;
                spcmejpto=defrec2;
                spmmejpto=defrec2;
                // actpend runs only at the finished stage, the state getSQL sets after reading
                // server data.
                if ((initcpu==numrec))
                    actpend();
                // The save passes ingame false, so a successful update never triggers another
                // upload.
                guardrecords(false);
            }
        }
    }

    /**
     * Sends the same form body as actSQL to the insert endpoint. guardrecords uses it while no
     * server data has been read for the player.
     */
    class guardSQL extends AsyncTask<String, Void, String>
    {
        public guardSQL() {
        }

        @Override
        protected void onPreExecute()
        {
        }
        @Override
        protected String doInBackground(String... args)
        {
            HttpURLConnection conn=null;
            try
            {
                String username = args[0];
                // No player id: nothing is sent, and the reply marker leaves the pending values in
                // place.
                if (username.equals(""))
                {
                    Depuracion2("Error_cplayer", false);
                    return "Error_cplayer";
                }
                else
                {

                    String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                    data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(12), "UTF-8");
                    data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                    data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                    data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                    data += "&" + URLEncoder.encode("CPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(ctotpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mtotpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MejCPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(cmejpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MejMPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mmejpto), "UTF-8");
                    data += "&" + URLEncoder.encode("MejTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejtmp), "UTF-8");
                    data += "&" + URLEncoder.encode("PerTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pertmp), "UTF-8");
                    data += "&" + URLEncoder.encode("MejMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmov), "UTF-8");
                    data += "&" + URLEncoder.encode("PerMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permov), "UTF-8");
                    Depuracion2("PG_sql_g1:" + data, false);

                    // The insert endpoint receives exactly the same fields as the update endpoint.
                    URL url = new URL(servrecords+"/TP_INS.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    if ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                }
            }
            catch (Exception e)
            {
                return "Exception2: " + e.getMessage();
            }
            finally
            {
                if (conn != null)
                    conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("PG_sql_g2:"+result, false);
            // Unlike actSQL, success here neither calls actpend nor sets sqldat, so the next
            // in-game save inserts again.
            if (result.equals("1"))
            {
                Depuracion2("PG_sql_g_ok:"+result, false);
                // On success the server-pending set returns to its defaults before the records are
                // saved.
                spnpar=defrec;
                sppargan=defrec;
                spparper=defrec;
                spmejtmp=defrec2;
                spmejmov=defrec2;
                sppertmp=defrec2;
                sppermov=defrec2;
                spmtotpto=defrec;
                spctotpto=defrec;
                spcmejpto=defrec2;
                spmmejpto=defrec2;
                guardrecords(false);
            }
        }
    }





    /**
     * Stage 0 of the chain. Requests one all-time score centred on the player from the
     * played-matches board, in the current collection and with a forced reload. Success goes to
     * processPlayedMatchesResult with conx1 true; failures are told apart by the number at the
     * start of the exception message.
     */
    private void loadPlayedMatchesBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_played_matches),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData)
                    {
                        processPlayedMatchesResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                // A message starting with 26703 switches collection to public and retries at once
                // without counting an attempt. collection is static, so every later board in the
                // chain also uses the public collection.
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {
                    Depuracion2("no_friends:"+initcpu,false);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadPlayedMatchesBoard(); //recoge ranking total Partidas Jugadas sin Amigos
                }
                else
                {
                    reintentos++;
                    // A message starting with 26504 on the last allowed attempt, when reintentos
                    // reaches 3, treats the board as empty, but only while the local played count
                    // is still 0. The handler then receives neither argument and records pnpar as
                    // the played count.
                    if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                    {
                        Depuracion2("no_data:"+isSignedIn(),true);
                        if ((isSignedIn())&&(npar==defrec))
                        {

                            processPlayedMatchesResult(null, null, false, false);

                        }
                    }
                    else
                    if ((isSignedIn())&&((reintentos<maxreint)))
                    {
                        loadPlayedMatchesBoard(); //recoge ranking total Partidas Jugadas
                    }
                    else
                    {
                        tim();
                    }
                }

            }
        });
    }
    /**
     * leido is -1 until an own score has been read and then holds the stage where it was first
     * read. collection starts with friends and changes to public after a 26703 failure. anpar is
     * the played count read from the board, which actualizacpu uses at stage minrec to derive
     * pnpar.
     */
    static int leido=-1,collection=LeaderboardVariant.COLLECTION_FRIENDS,anpar=0;
    /**
     * Used when the centred load returned someone else's score or when tim's timer fires at stage
     * 0. It reads the player's own all-time public score directly and passes it to the handler
     * with conx2 true.
     */
    private void fetchOwnPlayedMatches()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_played_matches),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        // A null result counts as a failed attempt, just like an exception: it is
                        // retried below maxreint and then handed to tim.
                        if (data!=null)
                        {
                            processPlayedMatchesResult(null, data, false, true);

                        }
                        else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                fetchOwnPlayedMatches();

                            }
                            else
                            {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnPlayedMatches();

                        }
                        else
                        {
                            tim();
                        }

                    }
                });

    }

    /**
     * Merges the played-matches board into npar. It is called with lAD from the centred load
     * (conx1), with lS from the direct fetch (conx2), or with neither after an empty-board
     * failure. It acts only at stage 0, so a late result arriving at another stage just has its
     * buffer released.
     */
    private void processPlayedMatchesResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1, boolean conx2)
    {
            try
            {
                if (initcpu==0)
                {
                // A null lAD with conx1 set means the load succeeded without data. No caller
                // passes both flags, so this path retries the board load.
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnPlayedMatches();

                        }
                        else
                        {
                            tim();
                        }
                    }
                    else
                    {

                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            loadPlayedMatchesBoard(); //reinicia ranking total Partidas Jugadas
                        }
                        else
                            tim();


                    }
                }
                else
                    {
                        // anpar starts at 0, so an empty board or an own fetch with no score
                        // counts as zero games on the board.
                        anpar=0;
                        if (conx1)
                        {
                            // An entry counts only if it belongs to this player; otherwise the
                            // direct own-score fetch takes over and this call returns without
                            // advancing the stage.
                            if (lAD.get().getScores().getCount()>0)
                            {
                                if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                    anpar=(int) lAD.get().getScores().get(0).getRawScore();
                                    // The first own score found sets leido to the stage number, so
                                    // 0 here means the played count was the first own score read.
                                    if (leido==-1) leido=initcpu;
                                }
                                else
                                    {
                                        if (isSignedIn())
                                        fetchOwnPlayedMatches();
                                        // The buffer is released before the early return because
                                        // that return skips the release at the end of the method.
                                        lAD.get().release();
                                        return;
                                    }
                            }

                        }
                else
                    if (conx2)
                        {
                            if (lS.get()!=null)
                                anpar=(int) lS.get().getRawScore();
                            // The direct fetch also sets leido, even when the player has no score
                            // on that board.
                            if (leido==-1) leido=initcpu;
                        }

                    // npar becomes the board count plus the pending count: a board value of 40
                    // with pnpar 3 gives 43.
                    npar=anpar+pnpar;
                    // The submit needs pending played, won or lost activity (pparcpu above 0), and
                    // either an own score seen at some stage or nothing on the board, which is
                    // when npar equals pnpar.
                    if ((pparcpu>0)&&((leido!=-1)||(npar==pnpar)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_played_matches), npar);
                            // anpar follows the submitted value, so the stage-minrec calculation
                            // compares against what the board now holds.
                            if (npar > anpar)
                                anpar=npar;
                            // pnpar is cleared and saved only after the submit has been issued; a
                            // zero or negative pnpar is left unchanged.
                            if (pnpar>0)
                            {
                                pnpar=0;
                                guardrecords(false);
                            }
                        }
                    }

                    // The stage advances before actualizacpu runs, so actualizacpu sees stage 1,
                    // and the won-matches handler accepts the next result because initcpu now
                    // equals 1.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        loadWonMatchesBoard(); //recoge ranking total Partidas Ganadas

                }
                }

                // Releases the centred-load buffer on every path that reaches this point,
                // including stages this call ignored.
                if (conx1)
                    lAD.get().release();


            }
            catch (SecurityException e)
            {
                // A SecurityException from the Games client signs the account out, and the chain
                // stays at its stage until the next Connected resumes it.
                desconectabotones();

            }
    }

    /**
     * Stage 1: loads the player-centred won-matches entry; success and failure are handled in the
     * same way as for the played board.
     */
    private void loadWonMatchesBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_won_matches),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                        processWonMatchesResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Same collection switch as the played board, logged with the current stage.
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadWonMatchesBoard(); //recoge ranking total Partidas Ganadas sin Amigos
                } else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // The empty-board shortcut applies only while the local won count is
                            // still 0.
                            if ((isSignedIn())&&(pargan==defrec))
                            {

                                processWonMatchesResult(null, null, false, false);

                            }
                        }
                        else
                        if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadWonMatchesBoard(); //recoge ranking total Partidas Ganadas
                        }
                        else
                        {
                            tim();
                        }
                    }

            }
        });
    }

    /**
     * Direct own-score fetch for the won board, used after a foreign centred entry or by the retry
     * timer at stage 1.
     */
    private void fetchOwnWonMatches() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_won_matches),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        // A null result is retried like a failure until maxreint is reached, and
                        // is then handed to tim.
                        if (data != null) {
                            processWonMatchesResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnWonMatches();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnWonMatches();

                        } else {
                            tim();
                        }

                    }
                });

    }

    /**
     * Merges the won-matches board into pargan at stage 1 and unlocks the first-win achievement
     * once an own score is confirmed.
     */
    private void processWonMatchesResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2) {
        try {
            if (initcpu==1)
            {
                // A successful load that carried no data is retried as a board load, then handed
                // to tim.
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnWonMatches();

                        }
                        else
                        {
                            tim();
                        }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadWonMatchesBoard(); //reinicia ranking total Partidas Ganadas
                            }
                            else
                                tim();


                        }
                }
                else
                    {
                    // anpargan keeps the total in case the entry turns out to be someone else's.
                    // Once any own score has been read (leido not -1), the total is rebuilt from
                    // the pending count and starts at ppargan; before that, an empty board leaves
                    // the local total unchanged.
                    int anpargan=pargan;
                    if (leido!=-1) pargan=ppargan;
                    if (conx1)
                        {
                            if (lAD.get().getScores().getCount() > 0) {
                                if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                                {
                                    // The board count is added to the pending count: ppargan 2 and
                                    // a board value of 40 give pargan 42.
                                    pargan = (int) (ppargan + lAD.get().getScores().get(0).getRawScore());
                                    if (leido == -1) leido = initcpu;
                                }
                                else
                                    {
                                        // For a foreign entry the earlier total is restored before
                                        // the direct fetch, so a later retry starts from the same
                                        // value.
                                        pargan=anpargan;
                                        if (isSignedIn())
                                        fetchOwnWonMatches();
                                        lAD.get().release();
                                        return;
                                    }
                            }

                        }
                else
                    if (conx2) {
                        // A direct fetch with no score leaves pargan as it was set above, which is
                        // ppargan when leido was already known.
                        if (lS.get() != null)
                            pargan = (int) (ppargan + lS.get().getRawScore());
                        if (leido == -1) leido = initcpu;
                    }

                    // Same gate as the played board; pargan equal to ppargan means the board added
                    // nothing.
                    if ((pparcpu>0)&&((leido!=-1)||(pargan==ppargan)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_matches), pargan);
                            if (ppargan>0)
                            {
                                ppargan=0;
                                guardrecords(false);
                            }
                        }
                    }
                    // The stage moves to 2 before actualizacpu runs and before the lost-matches
                    // board is requested.
                    initcpu++;
                    actualizacpu();
                    // The first-win achievement unlocks only once an own score has been read and
                    // at least one win is counted.
                    if ((pargan>0)&&(isSignedIn())&&(leido!=-1))
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_win_match));
                    if (isSignedIn())
                        loadLostMatchesBoard(); //recoge ranking total Partidas Perdidas
                }
            }
            if (conx1)
                lAD.get().release();
        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    /**
     * Stage 2: loads the player-centred lost-matches entry with the same retry and fallback rules.
     */
    private void loadLostMatchesBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_lost_matches),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processLostMatchesResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                // Same collection switch to public as for the other boards.
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadLostMatchesBoard(); //recoge ranking total Partidas Perdidas sin Amigos
                } else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(), true);
                            // The empty-board shortcut applies only while the local lost count is
                            // still 0.
                            if ((isSignedIn())&&(parper==defrec))
                            {

                                processLostMatchesResult(null, null, false, false);

                            }

                        }
                        else
                            if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadLostMatchesBoard(); //recoge ranking total Partidas Perdidas
                        }
                        else
                        {
                            tim();
                        }
                    }
            }
        });

    }

    /**
     * Direct own-score fetch for the lost board, used after a foreign centred entry or by the
     * retry timer at stage 2.
     */
    private void fetchOwnLostMatches() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_lost_matches),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processLostMatchesResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnLostMatches();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnLostMatches();

                        } else {
                            tim();
                        }

                    }
                });

    }

    /**
     * Merges the lost-matches board into parper at stage 2, following the won-board rules.
     */
    private void processLostMatchesResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2) {
        try {
            // Results that arrive while initcpu is at any other stage are ignored apart from
            // releasing the buffer.
            if (initcpu==2)

            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnLostMatches();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            loadLostMatchesBoard(); //reinicia ranking total Partidas Perdidas
                        }
                        else
                            tim();


                        }
                }
                else
                {
                    // aparper keeps the total for restoring if the entry is foreign; with leido
                    // set, the total starts at pparper.
                    int aparper=parper;
                    if (leido!=-1) parper=pparper;
                    if (conx1)
                    {
                        if (lAD.get().getScores().getCount() > 0) {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                            {
                                // pparper 1 and a board value of 25 give parper 26.
                                parper = (int) (pparper + lAD.get().getScores().get(0).getRawScore());
                                if (leido==-1) leido = initcpu;
                            }
                            else
                            {
                                // For a foreign entry the earlier total is restored, and the
                                // direct fetch takes over without advancing the stage.
                                parper=aparper;
                                if (isSignedIn())
                                fetchOwnLostMatches();
                                lAD.get().release();
                                return;
                            }
                        }

                    }
                else
                    if (conx2)
                        {
                        if (lS.get()!=null)
                            parper=(int) (pparper+lS.get().getRawScore());
                        if (leido==-1) leido=initcpu;
                    }
                    // The gate reuses pparcpu, the combined pending played, won and lost count
                    // computed in Connected.
                    if ((pparcpu>0)&&((leido!=-1)||(parper==pparper)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_matches), parper);
                            if (pparper > 0)
                            {
                                pparper=0;
                                guardrecords(false);
                            }
                        }
                    }
                    // The stage moves to 3 before actualizacpu runs, and then the classic point
                    // total is requested.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        loadTotalClassicPointsBoard(); //recoge ranking total Puntos Camino Clásico
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    /**
     * Stage 3: loads the player-centred total of classic points.
     */
    private void loadTotalClassicPointsBoard()
    {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .loadPlayerCenteredScores(getString(R.string.leaderboard_total_classic_points),
                            LeaderboardVariant.TIME_SPAN_ALL_TIME,
                            collection,
                            1,
                            true)
                    .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                            processTotalClassicPointsResult(leaderboardScoreAnnotatedData, null, true, false);

                        }

                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Same collection switch to public as for the other boards.
                    if (e.getMessage().startsWith(Integer.toString(26703)))
                    {Depuracion2("no_friends:" + initcpu, false);
                        collection = LeaderboardVariant.COLLECTION_PUBLIC;
                        if (isSignedIn())
                            loadTotalClassicPointsBoard(); //recoge ranking total Puntos Camino Clásico sin Amigos
                    }
                    else
                        {
                            reintentos++;
                            if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                            {
                                Depuracion2("no_data:" + isSignedIn(), true);
                                // The empty-board shortcut applies only while the local classic
                                // total is still 0.
                                if ((isSignedIn())&&(ctotpto==defrec))
                                {

                                    processTotalClassicPointsResult(null, null, false, false);

                                }
                            }
                            else
                                if (isSignedIn() && (reintentos<maxreint))
                            {
                                loadTotalClassicPointsBoard(); //recoge ranking total Puntos Camino Clásico
                            }
                        else
                        {
                            tim();
                        }
                    }

                }
            });

    }

    /**
     * Direct own-score fetch for the classic point total, used at stage 3.
     */
    private void fetchOwnTotalClassicPoints() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_total_classic_points),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processTotalClassicPointsResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnTotalClassicPoints();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnTotalClassicPoints();

                        } else {
                            tim();
                        }

                    }
                });

    }

    /**
     * Merges the classic point total at stage 3 and sets the 10000-classic-points achievement
     * steps from the result.
     */
    private void processTotalClassicPointsResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2) {
        try {
            if (initcpu==3)
            {
                // A successful load without data is retried as a board load and then handed to
                // tim.
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnTotalClassicPoints();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            loadTotalClassicPointsBoard(); //reinicia ranking total Puntos Camino Clásico
                        }
                        else
                            tim();


                        }
                }
                else
                {
                    // actpctpto keeps the total for restoring if the entry is foreign; with leido
                    // set, the total starts from pctotpto.
                    long actpctpto=ctotpto;
                    if (leido!=-1) ctotpto=pctotpto;
                    if (conx1)
                    {
                        if (lAD.get().getScores().getCount() > 0) {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                            {
                                // pctotpto 300 and a board value of 9000 give ctotpto 9300.
                                ctotpto = (pctotpto + lAD.get().getScores().get(0).getRawScore());
                                if (leido==-1) leido = initcpu;
                            }
                            else
                            {
                                // For a foreign entry the earlier total is restored, and the
                                // direct fetch takes over.
                                ctotpto=actpctpto;
                                if (isSignedIn())
                                fetchOwnTotalClassicPoints();
                                lAD.get().release();
                                return;
                            }
                        }

                    }
                    else
                        if (conx2)
                        {
                            if (lS.get()!=null)
                            ctotpto=(pctotpto+lS.get().getRawScore());
                            if (leido==-1) leido=initcpu;
                        }

                    // Unlike the count boards, this gate uses the classic pending total itself
                    // instead of pparcpu.
                    if ((pctotpto>0)&&((leido!=-1)||(ctotpto==pctotpto)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_total_classic_points), ctotpto);
                            if (pctotpto > 0)
                                {
                                    pctotpto =0;
                                    guardrecords(false);
                                }
                        }
                    }
                    // The stage moves to 4 before actualizacpu runs and before the modern total is
                    // requested.
                    initcpu++;
                    actualizacpu();
                    // The achievement steps equal the merged classic total and are set only once
                    // an own score has been read.
                    if (((int) ctotpto>0)&&(isSignedIn())&&(leido!=-1))
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_achieve_10000_classic_points), (int) ctotpto);
                    if (isSignedIn())
                        loadTotalModernPointsBoard(); //recoge ranking total Puntos Camino Moderno
                }
            }

            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }
    /**
     * Stage 4: loads the player-centred total of modern points.
     */
    private void loadTotalModernPointsBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_total_modern_points),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processTotalModernPointsResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadTotalModernPointsBoard(); //recoge ranking total Puntos Camino Moderno sin Amigos
                }
                else
                    {
                        reintentos++;
                        // A 26504 message on the last attempt leads to the empty-board shortcut;
                        // any other failure retries or schedules tim.
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // The shortcut applies only while the local modern total is still 0.
                            if ((isSignedIn())&&(mtotpto==defrec))
                            {

                                processTotalModernPointsResult(null, null, false, false);

                            }
                        }
                        else
                            if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadTotalModernPointsBoard(); //recoge ranking total Puntos Camino Moderno
                        }
                    else
                    {
                        tim();
                    }
                }

            }
        });

    }
    /**
     * Direct own-score fetch for the modern point total, used at stage 4.
     */
    private void fetchOwnTotalModernPoints() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_total_modern_points),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processTotalModernPointsResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnTotalModernPoints();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnTotalModernPoints();

                        } else {
                            tim();
                        }

                    }
                });

    }

    /**
     * Merges the modern point total at stage 4. Advancing to stage 5 makes actualizacpu rebuild
     * the played count, because 5 equals minrec.
     */
    private void processTotalModernPointsResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2)
    {
        try
        {
            // Results for any other stage only release their buffer.
            if (initcpu==4)
            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnTotalModernPoints();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadTotalModernPointsBoard(); //reinicia ranking total Puntos Camino Moderno
                            }
                        else
                            tim();


                        }
                }
                else
                {
                    // actpmtotpto keeps the total for restoring if the entry is foreign; with
                    // leido set, the total starts from pmtotpto.
                    long actpmtotpto=mtotpto;
                    if (leido!=-1) mtotpto=pmtotpto;
                    if (conx1)
                    {
                        if (lAD.get().getScores().getCount() > 0) {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                            {
                                // pmtotpto 5000 and a board value of 200000 give mtotpto 205000.
                                mtotpto = (pmtotpto + lAD.get().getScores().get(0).getRawScore());
                                if (leido==-1) leido = initcpu;
                            }
                            else
                            {
                                // For a foreign entry the earlier total is restored, and the
                                // direct fetch takes over.
                                mtotpto=actpmtotpto;
                                if (isSignedIn())
                                fetchOwnTotalModernPoints();
                                lAD.get().release();
                                return;
                            }
                        }

                    }
                    else
                        if (conx2)
                        {
                            if (lS.get()!=null)
                                mtotpto=(pmtotpto+lS.get().getRawScore());
                            if (leido==-1) leido=initcpu;
                        }

                    // The gate uses the pending modern total, just as the classic board uses its
                    // own pending total.
                    if ((pmtotpto>0)&&((leido!=-1)||(mtotpto==pmtotpto)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_total_modern_points), mtotpto);
                            if (pmtotpto>0)
                            {
                                pmtotpto=0;
                                guardrecords(false);
                            }

                        }
                    }
                    // initcpu becomes 5, which equals minrec, so the following actualizacpu
                    // derives pnpar and npar from won plus lost when leido is 0.
                    initcpu++;
                    actualizacpu();
                    // The cast applies before the division, so one achievement step is set per
                    // thousand modern points.
                    if (((int) mtotpto/1000>0)&&(isSignedIn())&&(leido!=-1))
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_achieve_10000000_modern_points), (int) mtotpto/1000);
                    if (isSignedIn())
                        loadBestClassicScoreBoard(); //recoge ranking total Mejor Puntuación Camino Clásico
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }
    /**
     * Stage 5: loads the player-centred best classic score.
     */
    private void loadBestClassicScoreBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_classic_best_score),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processBestClassicScoreResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadBestClassicScoreBoard(); //recoge ranking total Mejor Puntuación Camino Clásico sin Amigos
                }
                else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // For a record board the shortcut checks the unset marker -1 instead
                            // of 0.
                            if ((isSignedIn())&&(cmejpto==defrec2))
                            {

                                processBestClassicScoreResult(null, null, false, false);

                            }
                        }
                        else
                            if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadBestClassicScoreBoard(); //recoge ranking total Mejor Puntuación Camino Clásico
                        }
                    else
                    {
                        tim();
                    }
                }

            }
        });

    }
    /**
     * Direct own-score fetch for the best classic score, used at stage 5.
     */
    private void fetchOwnBestClassicScore() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_classic_best_score),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processBestClassicScoreResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnBestClassicScore();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnBestClassicScore();

                        } else {
                            tim();
                        }

                    }
                });

    }
    /**
     * Merges the best classic score at stage 5, keeping the higher of the board value and the
     * pending best, and unlocks the classic-score achievements.
     */
    private void processBestClassicScoreResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2)
    {
        try
        {
            // Results for any other stage only release their buffer.
            if (initcpu==5)
            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnBestClassicScore();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadBestClassicScoreBoard(); //reinicia ranking total Mejor Puntuación Camino Clásico
                            }
                        else
                            tim();


                        }
                }
                else
                {
                    // actcmejpto keeps the value for restoring if the entry is foreign; with leido
                    // set, the merge starts from the pending best.
                    int actcmejpto=cmejpto;
                    if (leido!=-1) cmejpto=pcmejpto;
                    if (conx1)
                    {
                        if (lAD.get().getScores().getCount() > 0) {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                            {
                                // Higher is better. With pcmejpto 95, a board value of 80 keeps 95
                                // and a value of 120 gives 120; with pcmejpto -1 the board value
                                // is always taken.
                                int acmej=(int) lAD.get().getScores().get(0).getRawScore();
                                if ((acmej>pcmejpto)||(pcmejpto==defrec2))
                                    cmejpto=acmej;
                                if (leido==-1) leido = initcpu;
                            }
                            else
                            {
                                // For a foreign entry the earlier value is restored, and the
                                // direct fetch takes over.
                                cmejpto=actcmejpto;
                                if (isSignedIn())
                                fetchOwnBestClassicScore();
                                lAD.get().release();
                                return;
                            }
                        }

                    }
                    else
                        if (conx2)
                        {
                            // The direct fetch follows the same higher-wins rule; a missing score
                            // leaves the value as set above.
                            if (lS.get()!=null)
                            if (((int) lS.get().getRawScore()>pcmejpto)||(pcmejpto==defrec2))
                                cmejpto=(int) lS.get().getRawScore();
                            if (leido==-1) leido=initcpu;
                        }


                    // The pending best itself is submitted, not the merged value, and pending is
                    // reset to -1 and saved after each submit.
                    if ((pcmejpto!=defrec2)&&((leido!=-1)||(cmejpto==pcmejpto)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_classic_best_score), pcmejpto);
                            pcmejpto=defrec2;
                            guardrecords(false);
                        }
                    }

                // Achievements unlock from the merged best only after an own score has been read;
                // -1 passes no threshold.
                if ((isSignedIn())&&(leido!=-1))
                {

                    if (cmejpto>=25)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_more_than_25_classic_points));
                    if (cmejpto>=50)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_more_than_50_classic_points));
                    if (cmejpto>=100)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_more_than_100_classic_points));
                }
                    // The stage moves to 6 before actualizacpu runs and before the best modern
                    // score is requested.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        loadBestModernScoreBoard(); //recoge ranking total Mejor Puntuación Camino Moderno
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    /**
     * Stage 6: loads the player-centred best modern score.
     */
    private void loadBestModernScoreBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_modern_best_score),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processBestModernScoreResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadBestModernScoreBoard(); //recoge ranking total Mejor Puntuación Camino Moderno sin Amigos
                }
                else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // The shortcut applies only while the local best modern score is still
                            // unset (-1).
                            if ((isSignedIn())&&(mmejpto==defrec2))
                            {

                                processBestModernScoreResult(null, null, false, false);

                            }
                        }
                        else
                            if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadBestModernScoreBoard(); //recoge ranking total Mejor Puntuación Camino Moderno
                        }
                    else
                    {
                        tim();
                    }
                }

            }
        });

    }
    /**
     * Direct own-score fetch for the best modern score, used at stage 6.
     */
    private void fetchOwnBestModernScore() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_modern_best_score),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processBestModernScoreResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnBestModernScore();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnBestModernScore();

                        } else {
                            tim();
                        }

                    }
                });

    }
    /**
     * Merges the best modern score at stage 6 with the same higher-wins rule as the classic best,
     * and unlocks the modern-score achievements.
     */
    private void processBestModernScoreResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2)
    {
        try
        {
            // Results for any other stage only release their buffer.
            if (initcpu==6)
            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnBestModernScore();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadBestModernScoreBoard(); //reinicia ranking total Mejor Puntuación Camino Moderno
                            }
                    else
                        tim();
                }
                }
                else
                {
                    // actmmejpto keeps the value for restoring if the entry is foreign; with leido
                    // set, the merge starts from pmmejpto.
                    int actmmejpto=mmejpto;
                    if (leido!=-1) mmejpto=pmmejpto;
                    if (conx1)
                    {
                        if (lAD.get().getScores().getCount() > 0) {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                            {
                                // pmmejpto 30000 with a board value of 42000 gives 42000; with a
                                // board value of 25000 it stays 30000.
                                int acmej=(int) lAD.get().getScores().get(0).getRawScore();
                                if ((acmej>pmmejpto)||(pmmejpto==defrec2))
                                    mmejpto=acmej;
                                if (leido==-1) leido = initcpu;
                            }
                            else
                            {
                                mmejpto=actmmejpto;
                                if (isSignedIn())
                                fetchOwnBestModernScore();
                                lAD.get().release();
                                return;
                            }
                        }

                    }
                    else
                        if (conx2)
                        {
                            // The direct fetch follows the same higher-wins rule, with -1 pending
                            // meaning the board value is taken.
                            if (lS.get()!=null)
                                if (((int) lS.get().getRawScore()>pmmejpto)||(pmmejpto==defrec2))
                                    mmejpto=(int) lS.get().getRawScore();
                            if (leido==-1) leido=initcpu;
                        }

                    // The pending best is what is submitted; it then becomes -1 and the records
                    // are saved.
                    if ((pmmejpto!=defrec2)&&((leido!=-1)||(mmejpto==pmmejpto)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_modern_best_score), pmmejpto);
                            pmmejpto=defrec2;
                            guardrecords(false);

                        }
                    }
                // Example: mmejpto 40000 unlocks the 20000 and 35000 achievements but not the
                // 50000 one.
                if ((isSignedIn())&&(leido!=-1))
                {

                    if (mmejpto>=20000)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_more_than_20000_modern_points));
                    if (mmejpto>=35000)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_more_than_35000_modern_points));
                    if (mmejpto>=50000)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_more_than_50000_modern_points));
                }
                    // The stage moves to 7 before actualizacpu runs and before the best time is
                    // requested.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        loadBestTimeBoard(); //recoge ranking total Mejor Tiempo
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    /**
     * Stage 7: loads the player-centred best time.
     */
    private void loadBestTimeBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_best_time),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processBestTimeResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadBestTimeBoard(); //recoge ranking total Mejor Tiempo sin Amigos
                }
                else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // The shortcut applies only while the local best time is still unset
                            // (-1).
                            if ((isSignedIn())&&(mejtmp==defrec2))
                            {

                                processBestTimeResult(null, null, false, false);

                            }
                        }
                        else
                            if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadBestTimeBoard(); //recoge ranking total Mejor Tiempo
                        }
                    else
                    {
                        tim();
                    }
                }

            }
        });

    }
    /**
     * Direct own-score fetch for the best time, used at stage 7.
     */
    private void fetchOwnBestTime() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_best_time),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processBestTimeResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnBestTime();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnBestTime();

                        } else {
                            tim();
                        }

                    }
                });

    }
    /**
     * Merges the best time at stage 7, where lower is better, then unlocks the time achievements
     * and submits any pending best time.
     */
    private void processBestTimeResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2)
    {
        try
        {
            // Results for any other stage only release their buffer.
            if (initcpu==7)
            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnBestTime();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadBestTimeBoard(); //reinicia ranking total Mejor Tiempo
                            }
                    else
                        tim();
                }
                }
                else
                {
                    // actmejtmp keeps the value for restoring if the entry is foreign; with leido
                    // set, the merge starts from pmejtmp.
                    int actmejtmp=mejtmp;
                    if (leido!=-1) mejtmp=pmejtmp;
                    // acmej stays 0 only when no score is read, and in that case it is never
                    // compared.
                    int acmej=0;
                if (conx1)
                        {
                            if (lAD.get().getScores().getCount() > 0) {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                                {
                                // Lower wins: pmejtmp 50 with a board value of 42 gives 42, a
                                // board value of 55 keeps 50, and pmejtmp -1 takes the board
                                // value.
                                acmej=(int) lAD.get().getScores().get(0).getRawScore();
                                if ((acmej<pmejtmp)||(pmejtmp==defrec2))
                                    mejtmp=acmej;
                                if (leido==-1) leido = initcpu;

                                 }
                                else
                                {
                                    mejtmp=actmejtmp;
                                    if (isSignedIn())
                                    fetchOwnBestTime();
                                    lAD.get().release();
                                    return;
                                }
                            }

                        }
                else
                        if (conx2)
                        {
                            if (lS.get()!=null)
                            {
                                // The direct fetch applies the same lower-wins rule.
                                acmej=(int) lS.get().getRawScore();
                                if ((acmej<pmejtmp)||(pmejtmp==defrec2))
                                    mejtmp=acmej;
                            }
                            if (leido==-1) leido=initcpu;

                        }

                // The -1 test keeps an unset best time from unlocking everything. Example: mejtmp
                // 40 unlocks the 45 and 60 second achievements but not the 30 second one.
                if ((isSignedIn())&&(leido!=-1)&&(mejtmp!=defrec2))
                {

                    if (mejtmp<=30)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_less_than_30_seconds));
                    if (mejtmp<=45)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_less_than_45_seconds));
                    if (mejtmp<=60)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_less_than_60_seconds));
                }
                    // The pending best time is submitted as it is, then reset to -1 and saved.
                    if ((pmejtmp!=defrec2)&&((leido!=-1)||(mejtmp==pmejtmp)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_best_time), pmejtmp);
                            pmejtmp=defrec2;
                            guardrecords(false);
                        }
                    }

                    // The stage moves to 8 before actualizacpu runs and before the worst time is
                    // requested.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        loadWorstTimeBoard(); //recoge ranking total Peor Tiempo
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    /**
     * Stage 8: loads the player-centred worst time.
     */
    private void loadWorstTimeBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_worst_time),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processWorstTimeResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadWorstTimeBoard(); //recoge ranking total Peor Tiempo sin Amigos
                }
                else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // The shortcut applies only while the local worst time is still unset
                            // (-1).
                            if ((isSignedIn())&&(pertmp==defrec2))
                            {

                                processWorstTimeResult(null, null, false, false);

                            }
                        }
                        else
                            if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadWorstTimeBoard(); //recoge ranking total Peor Tiempo
                        }
                    else
                    {
                        tim();
                    }
                }

            }
        });

    }
    /**
     * Direct own-score fetch for the worst time, used at stage 8.
     */
    private void fetchOwnWorstTime() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_worst_time),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processWorstTimeResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnWorstTime();

                        } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnWorstTime();

                    } else {
                            tim();
                        }

                    }
                });

    }
    /**
     * Merges the worst time at stage 8, where higher counts, and submits any pending worst time.
     */
    private void processWorstTimeResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2)
    {
        try
        {
            // Results for any other stage only release their buffer.
            if (initcpu==8)
            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnWorstTime();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadWorstTimeBoard(); //reinicia ranking total Peor Tiempo
                            }
                            else
                                tim();


                        }
                }
                else
                    {
                        // actpertmp keeps the value for restoring if the entry is foreign; with
                        // leido set, the merge starts from ppertmp.
                        int actpertmp=pertmp;
                        if (leido!=-1) pertmp=ppertmp;
                        if (conx1)
                        {
                            if (lAD.get().getScores().getCount() > 0)
                                {
                                if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                                {
                                // No unset test is needed: -1 is below any real time, so with
                                // ppertmp -1 any board value replaces it, and ppertmp 300 with a
                                // board value of 240 keeps 300.
                                int acpertmp = (int) lAD.get().getScores().get(0).getRawScore();
                                if (acpertmp>ppertmp)
                                    pertmp=acpertmp;
                                if (leido==-1) leido = initcpu;
                                }
                                else
                                {
                                    pertmp=actpertmp;
                                    if (isSignedIn())
                                    fetchOwnWorstTime();
                                    lAD.get().release();
                                    return;
                                }
                                }

                        }
                else
                            if (conx2)
                            {
                                if (lS.get()!=null)
                                {
                                    // The direct fetch applies the same higher-wins rule.
                                    int acpertmp=(int) lS.get().getRawScore();
                                    if (acpertmp>ppertmp)
                                        pertmp=acpertmp;
                                }
                                if (leido==-1) leido=initcpu;

                            }

                    // The pending worst time is submitted as it is, then reset to -1 and saved.
                    if ((ppertmp!=defrec2)&&((leido!=-1)||(pertmp==ppertmp)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_worst_time), ppertmp);
                            ppertmp=defrec2;
                            guardrecords(false);
                        }
                    }

                    // The stage moves to 9 before actualizacpu runs and before the fewest-moves
                    // board is requested.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        loadFewerMovesBoard(); //recoge ranking total Menos Movimientos
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    /**
     * Stage 9: loads the player-centred fewest-moves entry.
     */
    private void loadFewerMovesBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_fewer_movements),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processFewerMovesResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadFewerMovesBoard(); //recoge ranking total Menos Movimientos sin Amigos
                }
                else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // The shortcut applies only while the local fewest-moves value is
                            // still unset (-1).
                            if ((isSignedIn())&&(mejmov==defrec2))
                            {

                                processFewerMovesResult(null, null, false, false);

                            }
                        }
                        else
                        if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadFewerMovesBoard(); //recoge ranking total Menos Movimientos
                        }
                    else
                    {
                        tim();
                    }
                }

            }
        });

    }
    /**
     * Direct own-score fetch for the fewest-moves board, used at stage 9.
     */
    private void fetchOwnFewerMoves() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_fewer_movements),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processFewerMovesResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnFewerMoves();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnFewerMoves();

                        } else {
                            tim();
                        }

                    }
                });

    }
    /**
     * Merges the fewest-moves board at stage 9 with the lower-wins rule used for best time.
     */
    private void processFewerMovesResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2)
    {
        try
        {
            // Results for any other stage only release their buffer.
            if (initcpu==9)
            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnFewerMoves();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadFewerMovesBoard(); //reinicia ranking total Menos Movimientos
                            }
                    else
                        tim();
                }
                }
                else
                {
                    // actmejmov keeps the value for restoring if the entry is foreign; with leido
                    // set, the merge starts from pmejmov.
                    int actmejmov=mejmov;
                    if (leido!=-1) mejmov=pmejmov;
                    // mamej is assigned only on the two paths that read a score.
                    int mamej;
                    if (conx1)
                    {
                        if (lAD.get().getScores().getCount() > 0) {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                            {
                                // pmejmov 60 with a board value of 48 gives 48, a board value of
                                // 70 keeps 60, and pmejmov -1 takes the board value.
                                mamej = (int) lAD.get().getScores().get(0).getRawScore();
                                if ((mamej<pmejmov)||(pmejmov==defrec2))
                                    mejmov=mamej;
                                if (leido==-1) leido = initcpu;
                            }
                            else
                            {
                                mejmov=actmejmov;
                                if (isSignedIn())
                                fetchOwnFewerMoves();
                                lAD.get().release();
                                return;
                            }
                        }

                    }
                    else if (conx2)
                        {
                            if (lS.get()!=null)
                            {
                                // The direct fetch applies the same lower-wins rule.
                                mamej=(int) lS.get().getRawScore();
                                if ((mamej<pmejmov)||(pmejmov==defrec2))
                                    mejmov=mamej;
                            }
                            if (leido==-1) leido=initcpu;
                        }

                    // The pending fewest-moves value is submitted as it is, then reset to -1 and
                    // saved.
                    if ((pmejmov!=defrec2)&&((leido!=-1)||(mejmov==pmejmov)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_fewer_movements), pmejmov);
                            pmejmov=defrec2;
                            guardrecords(false);

                        }
                    }

                    // The stage moves to 10 before actualizacpu runs and before the most-moves
                    // board is requested.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        loadMoreMovesBoard(); //recoge ranking total Más Movimientos
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    /**
     * Stage 10, the last board: loads the player-centred most-moves entry.
     */
    private void loadMoreMovesBoard()
    {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_more_movements),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {

                        processMoreMovesResult(leaderboardScoreAnnotatedData, null, true, false);

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))
                {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn())
                        loadMoreMovesBoard(); //recoge ranking total Más Movimientos sin Amigos
                }
                else
                    {
                        reintentos++;
                        if ((e.getMessage().startsWith(Integer.toString(26504)))&&(reintentos==maxreint))
                        {
                            Depuracion2("no_data:" + isSignedIn(),true);
                            // The shortcut applies only while the local most-moves value is still
                            // unset (-1).
                            if ((isSignedIn())&&(permov==defrec2))
                            {

                                processMoreMovesResult(null, null, false, false);

                            }
                        }
                        else
                            if (isSignedIn() && (reintentos<maxreint))
                        {
                            loadMoreMovesBoard(); //recoge ranking total Más Movimientos
                        }
                    else
                    {
                        tim();
                    }
                }

            }
        });

    }
    /**
     * Direct own-score fetch for the most-moves board, used at stage 10.
     */
    private void fetchOwnMoreMoves() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_more_movements),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC
                )
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processMoreMovesResult(null, data, false, true);

                        } else {
                            reintentos++;
                            if ((isSignedIn()) && (reintentos < maxreint)) {
                                fetchOwnMoreMoves();

                            } else {
                                tim();
                            }
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && (reintentos < maxreint)) {
                            fetchOwnMoreMoves();

                        } else {
                            tim();
                        }

                    }
                });

    }
    /**
     * Merges the most-moves board at stage 10 with the higher-wins rule used for worst time, and
     * finishes the chain.
     */
    private void processMoreMovesResult(AnnotatedData<LeaderboardsClient.LeaderboardScores> lAD, AnnotatedData<LeaderboardScore> lS, boolean conx1,boolean conx2)
    {
        try
        {
            // Results for any other stage only release their buffer.
            if (initcpu==10)
            {
                if ((lAD==null)&&(conx1))
                {
                    if (conx2)
                    {
                        reintentos++;
                        if ((isSignedIn())&&(reintentos<maxreint))
                        {
                            fetchOwnMoreMoves();

                        }
                        else
                            {
                                tim();
                            }
                    }
                    else
                        {
                            reintentos++;
                            if ((isSignedIn())&&(reintentos<maxreint))
                            {
                                loadMoreMovesBoard(); //reinicia ranking total Más Movimientos
                            }
                else
                    tim();
                    }
                }
                else
                {
                    // actpermov keeps the value for restoring if the entry is foreign; with leido
                    // set, the merge starts from ppermov.
                    int actpermov=permov;
                    if (leido!=-1) permov=ppermov;
                    if (conx1)
                    {
                        if (lAD.get().getScores().getCount() > 0)
                        {
                            if (lAD.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                            {
                                // ppermov 90 with a board value of 120 gives 120; with ppermov -1
                                // any board value is taken.
                                int acpermov = (int) lAD.get().getScores().get(0).getRawScore();
                                if (acpermov>ppermov)
                                    permov=acpermov;
                                if (leido==-1) leido = initcpu;
                            }
                            else
                            {
                                permov=actpermov;
                                if (isSignedIn())
                                fetchOwnMoreMoves();
                                lAD.get().release();
                                return;
                            }
                        }

                    }
                    else if (conx2)
                            {
                                if (lS.get()!=null)
                                {
                                    // The direct fetch applies the same higher-wins rule.
                                    int acpermov=(int) lS.get().getRawScore();
                                    if (acpermov>ppermov)
                                        permov=acpermov;
                                }
                                if (leido==-1) leido=initcpu;
                            }

                    // The pending most-moves value is submitted as it is, then reset to -1 and
                    // saved.
                    if ((ppermov!=defrec2)&&((leido!=-1)||(permov==ppermov)))
                    {
                        if (isSignedIn())
                        {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_more_movements), ppermov);
                            ppermov=defrec2;
                            guardrecords(false);
                        }
                    }
                    // initcpu becomes numrec (11) here, so actualizacpu runs its end-of-chain
                    // branch; no further board is requested.
                    initcpu++;
                    actualizacpu();
                }
            }
            if (conx1)
                lAD.get().release();

        }
        catch (SecurityException e)
        {
            desconectabotones();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // signInOptions must be set before Connected runs, because Connected reads its scope
        // array.
        signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // An account cached from an earlier session connects straight away, without any sign-in
        // request.
        if (isSignedIn())
            Connected();
    }
    protected void signInSilently()
    {
        // This local signInOptions shadows the field, though both hold the default games options.
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Silent sign-in is attempted only when the cached account lacks the games scopes.
        if (!GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray()))
            {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
            signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>()
            {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task)
                {
                    if (task.isSuccessful())
                    {
                        // Connected runs only if the account is now cached and no connection is
                        // already active.
                        if ((isSignedIn())&&(!conectado))
                        {
                            Connected();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Connects when an account is cached and this activity is not yet connected. With no
        // account but a chain already under way, silent sign-in is tried so the chain can
        // continue.
        if (isSignedIn())
        {
            if (!conectado)
            Connected();
        }
        else
        if (initcpu>0) signInSilently();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Cancels any pending retry so it cannot fire while paused; onResume's Connected resumes
        // the chain at its stage.
        if (timer3 != null)
        {
            timer3.cancel();
            timer3 = null;
        }
        // Saves all sets without uploading, since ingame is false.
        guardrecords(false);
        // Clearing conectado lets onResume connect again.
        conectado=false;
    }

    /**
     * Timer task that resumes a stalled stage by fetching the player's own score directly instead
     * of reloading the centred board.
     */
    class MyTimerTask3 extends TimerTask
    {
        @Override
        public void run()
        {
            // timer3 is read and cleared on the UI thread, as onPause does, and the board is
            // fetched from there.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The null test skips the fetch if onPause cancelled the timer after this
                    // runnable had been queued.
                    if (timer3 != null)
                    {
                        // reintentos is reset so the direct fetch gets its full number of
                        // attempts.
                        reintentos=0;
                        fetchCurrentBoard();
                        // Cancelling after the first run turns the periodic schedule into a
                        // one-shot, and clearing timer3 lets tim schedule again.
                        timer3.cancel();
                        timer3 = null;
                    }
                }
            });
        }
    }
    /**
     * Schedules one delayed retry unless one is already pending. Example: a stall at stage 3 with
     * antinit -1 waits 10 s and stores 3; a second stall still at stage 3 waits 61 s; after the
     * chain reaches stage 4 the wait is 10 s again.
     */
    private void tim()
    {


        if (timer3==null)
            {
                if (initonl+initcpu==antinit)
                {
                    delay=61000;
                }
                else
                    delay=10000;
                antinit=initonl+initcpu;
                Depuracion2("itim:" + initcpu +" "+initonl+" "+antinit+" "+delay, false);
                timer3 = new Timer();
                myTimerTask3 = new MyTimerTask3();
                // The task repeats every delay milliseconds until cancelled, but it cancels itself
                // on its first run.
                timer3.schedule(myTimerTask3, delay, delay);
            }
        else
            Depuracion2("timer3_nonull", false);
    }
    /**
     * Re-entry point that Connected uses mid-chain: starts the centred load for the stage in
     * initcpu. At numrec or above, nothing is requested.
     */
    private void loadCurrentBoard()
    {
        if (isSignedIn())
        {
            if (initcpu == 0)
                loadPlayedMatchesBoard(); //recoge ranking total Partidas Jugadas
            else
                if (initcpu == 1)
                    loadWonMatchesBoard(); //recoge ranking total Partidas Ganadas
                else
                    if (initcpu == 2)
                        loadLostMatchesBoard(); //recoge ranking total Partidas Perdidas
                    else if (initcpu == 3)
                        loadTotalClassicPointsBoard(); //recoge ranking total Puntos Camino Clásico
                    else
                        if (initcpu == 4)
                            loadTotalModernPointsBoard(); //recoge ranking total Puntos Camino Moderno
                        else
                            if (initcpu == 5)
                                loadBestClassicScoreBoard(); //recoge ranking total Mejor Puntuación Camino Clásico
                            else
                                if (initcpu == 6)
                                    loadBestModernScoreBoard(); //recoge ranking total Mejor Puntuación Camino Moderno
                                else
                                    if (initcpu == 7)
                                        loadBestTimeBoard(); //recoge ranking total Mejor Tiempo
                                    else
                                        if (initcpu == 8)
                                            loadWorstTimeBoard(); //recoge ranking total Peor Tiempo
                                        else
                                            if (initcpu == 9)
                                                loadFewerMovesBoard(); //recoge ranking total Menos Movimientos
                                            else
                                                if (initcpu == 10)
                                                    loadMoreMovesBoard(); //recoge ranking total Más Movimientos

        }
    }
    /**
     * The timer's counterpart to loadCurrentBoard: starts the direct own-score fetch for the
     * current stage, and the matching process handler then advances the chain as usual.
     */
    private void fetchCurrentBoard() {
        if (isSignedIn()) {
            if (initcpu == 0)
                fetchOwnPlayedMatches(); //recoge ranking total Partidas Jugadas
            else if (initcpu == 1)
                fetchOwnWonMatches(); //recoge ranking total Partidas Ganadas
            else if (initcpu == 2)
                fetchOwnLostMatches(); //recoge ranking total Partidas Perdidas
            else if (initcpu == 3)
                fetchOwnTotalClassicPoints(); //recoge ranking total Puntos Camino Clásico
            else if (initcpu == 4)
                fetchOwnTotalModernPoints(); //recoge ranking total Puntos Camino Moderno
            else if (initcpu == 5)
                fetchOwnBestClassicScore(); //recoge ranking total Mejor Puntuación Camino Clásico
            else if (initcpu == 6)
                fetchOwnBestModernScore(); //recoge ranking total Mejor Puntuación Camino Moderno
            else if (initcpu == 7)
                fetchOwnBestTime(); //recoge ranking total Mejor Tiempo
            else if (initcpu == 8)
                fetchOwnWorstTime(); //recoge ranking total Peor Tiempo
            else if (initcpu == 9)
                fetchOwnFewerMoves(); //recoge ranking total Menos Movimientos
            else if (initcpu == 10)
                fetchOwnMoreMoves(); //recoge ranking total Más Movimientos

        }
    }
}
