/*
 * Main menu activity that sizes its six menu entries from the visible window, starts the game,
 * options, help and records screens, and runs advertising around the game. A menu tap builds the
 * shared intent and calls carga(), which either starts the game at once or shows a progress
 * overlay until an interstitial loads or a 5 s timer fires. When the game returns (request 100), a
 * loaded interstitial may be shown. Two interstitial units share the failure counter reintentos4,
 * which hands retries over to the static 10 s timer2. A banner fetched from a server replaces a
 * built-in one, and consent status and a rating-prompt counter are kept in the "Tripeaks"
 * preferences.
 */
package com.selbeno.tripeaks;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The interstitial and interstitial4 units and Depuracion2 are used here but not declared in this
 * class.
 */
public class MainActivity extends recordutils {
	
	/**
	 * Launch counter for the rating prompt, kept under "Count": the dialog appears when it reads
	 * 10, and -1 stops both counting and prompting.
	 */
	int count;
	/**
	 * Fallback timer created by carga while the game start waits for an ad; it is null whenever no
	 * wait is pending, and each path that ends the wait cancels and clears it.
	 */
	Timer timer;
	/**
	 * Static, so it outlives a recreated activity. It is non-null only while the 10 s retry cycle
	 * is scheduled, and that null check stops a second cycle from being scheduled.
	 */
	static Timer timer2;
	/**
	 * True once an interstitial was shown after the last game. carga then starts the next game
	 * without waiting for an ad, and the value is passed on as the "Anunciof" extra.
	 */
	static boolean anunciof;
	/**
	 * "Anuncioi" value returned by the game; 0 or 1 makes onActivityResult show a loaded
	 * interstitial.
	 */
	static int anuncioi;
	MyTimerTask myTimerTask;
	MyTimerTask2 myTimerTask2;
	/**
	 * Set before launching any child activity so a second tap cannot launch another;
	 * onActivityResult clears it, and onPause clears it when a wait is cancelled.
	 */
	boolean pausado=false;
	/**
	 * True while the progress overlay is up. The first of onAdLoaded, MyTimerTask or onPause to
	 * see it true clears it, so the game is started at most once per carga.
	 */
	boolean waiting=false;
	/**
	 * Game intent built by the menu handlers. carga, both ad listeners and MyTimerTask read it
	 * later, so it must be assigned before carga runs.
	 */
	Intent intent;
	/**
	 * Chooses the banner background in adbmp (blue when true, grey when false); the server
	 * response can overwrite it.
	 */
	boolean admelele=false;
	/**
	 * Set once downloaded banner images are shown, which makes anuncio open the server's
	 * RutaES/RutaEN link instead of the built-in ones.
	 */
	boolean adweb=false;
	String rutaES;String rutaEN;String imagenES2;String imagenEN2;String imagenES;String imagenEN;
	/**
	 * Saved by onPause as 0 (UNKNOWN), 1 (NON_PERSONALIZED) or 2 (PERSONALIZED) under "cStatus".
	 * UNKNOWN and NON_PERSONALIZED lead to npa=1 requests for EEA or unknown locations.
	 */
	ConsentStatus cStatus= ConsentStatus.UNKNOWN;
	ConsentForm form;
	/**
	 * maxr is how many consecutive load failures are retried at once before the timer2 cycle takes
	 * over; any successful load sets reintentos4 back to 0.
	 */
	static int maxr=3; int reintentos4=0;
	
	/**
	 * Last dialog built here, dismissed in onPause so it is not left showing over a paused
	 * activity.
	 */
	AlertDialog alertDialog=null;
	/**
	 * Downloaded banner images, numbered as DownloadImageTask's numim; adbmp runs only once every
	 * image that is needed has arrived.
	 */
	Bitmap ad1=null;Bitmap ad2=null;
	// Base address of the house-ad server; the setting points it elsewhere.
	String servanuncios=System.getProperty("tripeaks.anuncios","https://www.solitaire-studio.example/php");
	
	/**
	 * Width is the right edge of the visible frame. On API 17+ it returns the bottom edge instead
	 * when getMetrics and getRealMetrics disagree on orientation: with a 1080x1920 frame, metrics
	 * 2000x1000 and real metrics 1000x2000, the result is 1920.
	 */
	int Width() {
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		
		int Ancho=rectgle.right;
		int Alto=rectgle.bottom;
		// getRealMetrics exists only from API 17, so older devices always use the frame as
		// measured.
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			DisplayMetrics realMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
			if ((metrics.widthPixels>metrics.heightPixels && realMetrics.widthPixels<realMetrics.heightPixels) ||
				(metrics.widthPixels<metrics.heightPixels && realMetrics.widthPixels>realMetrics.heightPixels)) {
				Ancho=Alto;
			} 
		}
		return Ancho;
	}
	/**
	 * Mirror of Width: returns the frame's bottom edge, or its right edge under the same
	 * orientation mismatch, so both methods swap together.
	 */
	int Height() {
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		
		int Ancho=rectgle.right;
		int Alto=rectgle.bottom;
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			DisplayMetrics realMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
			if ((metrics.widthPixels>metrics.heightPixels && realMetrics.widthPixels<realMetrics.heightPixels) ||
				(metrics.widthPixels<metrics.heightPixels && realMetrics.widthPixels>realMetrics.heightPixels)) {
				Alto=Ancho;
			}
		}
		return Alto;
	}
	/**
	 * Top of the visible frame, i.e. the height taken above the window; it is passed to the game
	 * as "StatusBar".
	 */
	int StatusBar() {
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		
		return rectgle.top;
	}
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
             savedInstanceState.putInt("Black",findViewById(R.id.blackLayout).getVisibility());
             savedInstanceState.putInt("anuncioi",anuncioi);
             savedInstanceState.putBoolean("anunciof",anunciof);
    }
	public void adbmp(boolean admelele, Bitmap adm, Bitmap adm2, int h, int w) {
		if (admelele) findViewById(R.id.RelativeLayout7).setBackgroundColor(Color.argb(255, 0, 0, 160));
		else findViewById(R.id.RelativeLayout7).setBackgroundColor(Color.argb(255, 51, 51, 51));
		Bitmap ad = null;Bitmap adm3 = null;
		if (getString(R.string.idioma).equals("es")) ad = BitmapFactory.decodeResource(getResources(), R.drawable.anuncio);
		else ad = BitmapFactory.decodeResource(getResources(), R.drawable.ad);
		adm3 = BitmapFactory.decodeResource(getResources(), R.drawable.ad2);
		int h_ad, w_ad;
		// The default height is 125 px. Screens 1600 px or taller use adm's own height, and
		// screens under 1000 px use 75 px with the smaller ad2l side image.
		h_ad=125; 
		if (h>=1600) {
			h_ad=adm.getHeight();
		}
		else if (h<1000) {
			h_ad=75;
			adm3 = BitmapFactory.decodeResource(getResources(), R.drawable.ad2l);
		}
		// Clamps by width: for h=1280, w=720 and adm 600x100, w_ad=125*600/100=750 is over 720, so
		// h_ad becomes 100*720/600=120.
		w_ad=h_ad*adm.getWidth()/adm.getHeight();
		if (w_ad>w) {
			h_ad=adm.getHeight()*w/adm.getWidth();
		}
		Matrix matrix3 = new Matrix();
		float escalah = h_ad;
		Matrix matrix2 = new Matrix();
		// The label is scaled by the same adm-based factor as the main image, so its size stays
		// relative to adm rather than to its own height.
		matrix2.postScale(escalah/adm.getHeight(),escalah/adm.getHeight());
		matrix3.postScale(escalah/adm3.getHeight(),escalah/adm3.getHeight());
					
		Bitmap resizedBitmap = Bitmap.createBitmap(
				ad, 0, 0, ad.getWidth(), ad.getHeight(), 
				matrix2, true);
		Bitmap resizedBitmap3 = Bitmap.createBitmap(
					adm3, 0, 0, adm3.getWidth(), adm3.getHeight(), 
					matrix3, true);
		Bitmap anchos = Bitmap.createBitmap(
				adm, 0, 0, adm.getWidth(), adm.getHeight(), 
				matrix2, true);
		
		int offset=0;
		// When the main image and the side image do not fit together, the side image is hidden;
		// otherwise its width becomes the right offset the label must clear.
		if (anchos.getWidth()+resizedBitmap3.getWidth()>w) {
			findViewById(R.id.ad2).setVisibility(View.GONE);
		}
		else offset=resizedBitmap3.getWidth();
		
		if (adm2 != null && anchos.getWidth()+resizedBitmap.getWidth()+offset > w) {
			resizedBitmap =  null;
			findViewById(R.id.adad).setVisibility(View.GONE); 
			anchos = Bitmap.createBitmap(
					adm2, 0, 0, adm2.getWidth(), adm2.getHeight(), 
					matrix2, true);
		}
		
		if (resizedBitmap != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.adad).getLayoutParams(); 
			// The label's right margin leaves room for the side image, plus a gap of 10% of h_ad
			// when there is space. For h_ad=120 and offset=80 the margin is 12+80=92. When space
			// is tight it is the offset alone, or 0 if even the main image and offset exceed
			// Width().
			if (anchos.getWidth()+resizedBitmap.getWidth() + offset*1.100 > w) {
				if (anchos.getWidth()+offset  > Width()) {
					params.setMargins(0,0,0,0);
				} else params.setMargins(0,0,offset,0);
			} else {
				params.setMargins(0,0,(int)((double)h_ad*0.1)+offset,0);
			}
			((ImageView) findViewById(R.id.adad)).setImageBitmap(resizedBitmap);
		}
		((ImageView)findViewById(R.id.ad1)).setImageBitmap(anchos);
		((ImageView) findViewById(R.id.ad2)).setImageBitmap(resizedBitmap3);
		
	}
	/**
	 * Loads the first interstitial unit. npa=1 asks the AdMob adapter for non-personalized ads
	 * when consent is unknown or non-personalized and the location is in the EEA or unknown; the
	 * listed devices receive test ads.
	 */
	private void requestNewInterstitial() {
		Bundle extras = new Bundle();
		if ((cStatus == ConsentStatus.UNKNOWN || cStatus == ConsentStatus.NON_PERSONALIZED)
		&& ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown())
			extras.putString("npa", "1");					
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
	    .addTestDevice("1B1C549E74E2AD1A1CDEB81C9E5431ED")
	    .addTestDevice("EE003C34FFD984388ADE9115F3737D30")
	    .addTestDevice("BFAFB8A4B2F840AAF8139513328194C6")
	    .addTestDevice("53431368D1FFA3E881C25DE6FC62AA37")
	    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
	    .build();
		interstitial.loadAd(adRequest);
	}
	
	/**
	 * Same request on the second unit; the failure listeners, onResume, onPause and timer2 use it
	 * for retries.
	 */
	private void requestNewInterstitial4() {
		Bundle extras = new Bundle();
		if ((cStatus == ConsentStatus.UNKNOWN || cStatus == ConsentStatus.NON_PERSONALIZED)
		&& ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown())
			extras.putString("npa", "1");					
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
	    .addTestDevice("1B1C549E74E2AD1A1CDEB81C9E5431ED")
	    .addTestDevice("EE003C34FFD984388ADE9115F3737D30")
	    .addTestDevice("BFAFB8A4B2F840AAF8139513328194C6")
	    .addTestDevice("53431368D1FFA3E881C25DE6FC62AA37")
	    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
	    .build();
		interstitial4.loadAd(adRequest);
	}
	
	/**
	 * Requires intent to be built first. Anuncioi is reset to 0 and the current anunciof is passed
	 * on. If an ad was just shown or one is ready, the game starts now; otherwise the progress
	 * overlay waits, ended by onAdLoaded, MyTimerTask after 5 s, or onPause.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void carga() {
		intent.putExtra("Anuncioi",0);
		intent.putExtra("Anunciof",anunciof);
		
		if (anunciof) {
			startActivityForResult(intent, 100);
		} else if (interstitial.isLoaded() || interstitial4.isLoaded()) {
			startActivityForResult(intent, 100);
		} else {
			findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
			waiting=true;
			timer = new Timer();
			myTimerTask = new MyTimerTask();
			timer.schedule(myTimerTask,5*1000,5*1000);
		}
	}
	/**
	 * Opens the banner link in a viewer: the server link when adweb is set, otherwise a built-in
	 * link chosen by the idioma string. If no app can open it, a toast is shown instead.
	 */
	private void anuncio() {
		Uri imgUri;
		if (adweb) {
			if (getString(R.string.idioma).equals("es")) imgUri = Uri.parse(rutaES);
			else imgUri = Uri.parse(rutaEN);
		} else {
			if (getString(R.string.idioma).equals("es")) imgUri = Uri.parse("https://www.solitaire-studio.example");
			else imgUri = Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igM8ChkKEzcwNjE5ODUxNDMxNzQ0MDQ4OTYQCBgDEh0KF2NvbS5tZWxlbGUuY29yYXpvbmVzX29uEAEYAxgB:S:ANO1ljJa2Wo&gsr=Cj-KAzwKGQoTNzA2MTk4NTE0MzE3NDQwNDg5NhAIGAMSHQoXY29tLm1lbGVsZS5jb3Jhem9uZXNfb24QARgDGAE%3D:S:ANO1ljIJg2c&hl=en_US");
		}
		Intent imgIntent = new Intent(Intent.ACTION_VIEW,imgUri);
		try {
			startActivity(imgIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.menuprincipal); 
		
		// The completion callback is empty; load requests below do not wait for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});
		
		// The listener is attached only when the unit is first created. If the unit already
		// exists, nothing is loaded or loading and no retry cycle runs, a fresh load is requested.
		if (interstitial == null) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
			interstitial.setAdListener(new AdListener() {
			    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onAdLoaded() {
			    	// Any load resets the failure count. If a game start was waiting, it starts
			    	// now and the 5 s fallback is cancelled, so MyTimerTask cannot start it again.
			    	reintentos4=0;
			        if(waiting) {
			            waiting = false;
			            startActivityForResult(intent, 100);
			            timer.cancel();
			            timer = null;
			        }
			    }
	    		@Override
	    		public void onAdFailedToLoad(int errorCode) {
	                if (!interstitial4.isLoaded() && !interstitial4.isLoading()) {
		    			reintentos4++;
		    			Depuracion2("mllad_ntA:"+reintentos4,false);
		    			if (reintentos4 < maxr) requestNewInterstitial4(); 
		    			else if (timer2==null) {
		    				Depuracion2("mllad_nt1:"+reintentos4,false);
		    				timer2 = new Timer();
						 	myTimerTask2 = new MyTimerTask2();
						 	timer2.schedule(myTimerTask2, 10*1000,10*1000);
		    			}
	                }
	            }
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	            @Override
	            public void onAdClosed() {
				 	// After an ad is dismissed, the first unit reloads so an ad is ready after the
				 	// next game.
				 	requestNewInterstitial();
				}
	    	});
		} else if (timer2==null && !interstitial.isLoaded() && !interstitial.isLoading() && !interstitial4.isLoaded() && !interstitial4.isLoading()) {
			Depuracion2("mllad_i_onC_r",false);
			requestNewInterstitial();
		}
		
		// The second unit's listener counts every failure toward the same reintentos4 and moves to
		// timer2 the same way.
		if (interstitial4 == null) {
			interstitial4 = new InterstitialAd(this);
			interstitial4.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
	    	interstitial4.setAdListener(new AdListener() {
	    		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    		@Override
	    		public void onAdLoaded() {
			    	reintentos4=0;
			        if(waiting) {
			            waiting = false;
			            startActivityForResult(intent, 100);
			            timer.cancel();
			            timer = null;
			        }
			    }
	    	   @Override
	           public void onAdFailedToLoad(int errorCode) {
	               reintentos4++;
	               Depuracion2("mllad_ntC:"+reintentos4,false);
	               if (reintentos4 < maxr) requestNewInterstitial4(); 
	               else if (timer2==null) {
	            	   Depuracion2("mllad_nt3:"+reintentos4,false);
	            	   timer2 = new Timer();
	            	   myTimerTask2 = new MyTimerTask2();
	            	   timer2.schedule(myTimerTask2, 10*1000,10*1000);
	               }
	            }
	           @Override
	           public void onAdClosed() {
	               requestNewInterstitial();
	           }
	    	});
		}
		
		// The stored value uses the mapping from onPause; 0 leaves cStatus at UNKNOWN.
		SharedPreferences preferences = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE);
		final int cS=preferences.getInt("cStatus", 0);
		if (cS==2) cStatus=ConsentStatus.PERSONALIZED;
		else if (cS==1) cStatus=ConsentStatus.NON_PERSONALIZED;
		
		// Unless personalized consent is stored, consent info is fetched first. Both callbacks
		// then make the first interstitial request, so that request carries the consent state that
		// is known by then.
		if (cS!=2) {
			ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
			String[] publisherIds = {"pub-0000000000000000"};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					// A stored non-personalized choice (1) is kept; only an unknown stored value
					// takes the status reported by the library.
					if (cS==0) cStatus=consentStatus;
					requestNewInterstitial();
					boolean inEEA = ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
					// The form is shown only in the EEA or an unknown location while consent is
					// still undecided.
					if (!inEEA || cStatus == ConsentStatus.PERSONALIZED || cStatus == ConsentStatus.NON_PERSONALIZED) return;
					URL privacyUrl = null;
					try {
						// The privacy link comes from a string resource; a malformed one leaves
						// privacyUrl null.
						privacyUrl = new URL(getString(R.string.aypenlace));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					// The form page is loaded from the app's assets and shown once loaded unless
					// the activity is finishing. Its closing result goes into cStatus, which
					// onPause saves.
					form = new ConsentForm.Builder(MainActivity.this, privacyUrl, "file:///android_asset/"+getString(R.string.cform))
						.withListener(new ConsentFormListener() {
							@Override
							public void onConsentFormLoaded() {
								if (!isFinishing()) {
									form.show();
								}
							}
							@Override
							public void onConsentFormOpened() {
							}
							@Override
							public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
								cStatus=consentStatus;
							}
							@Override
							public void onConsentFormError(String errorDescription) {
							}
							})
						.withPersonalizedAdsOption()
						.withNonPersonalizedAdsOption()
						.build();
					form.load();
				}
				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					// User's consent status failed to update.
					requestNewInterstitial();
				}
			});
		} else requestNewInterstitial();
		
		// d shrinks sizes on squat screens: when the long/short side ratio is under 1.45, d =
		// ratio/1.778. For a 1200x1600 portrait window, the ratio is 1.333 and d=0.75.
		double d=1;
		if (Width() < Height()) {
			if ((double)Height()*d/Width()<1.45) d=(double)Height()*d/Width()/1.778;
		} else {
			if ((double)Width()*d/Height()<1.45) d=(double)Width()*d/Height()/1.778;
		}
		int tamt2=0;
		// Text size in px is width/15 in portrait or height/18 in landscape, times d. Integer
		// division runs first: 1200/15=80, then 80*0.75=60.
		if (Width() < Height()) tamt2 = (int)(Width()/15*d);
		else tamt2 = (int)(Height()/18*d);
		// Entries 1 to 6 are found by building the ids TextView, LinearLayout, imageView and RL
		// plus the index. Portrait stacks each icon above its text; landscape places them side by
		// side with margins, and entry 4 sets its margin on the RL4 container.
		for (int i=1;i < 7;i++) {
			((TextView) findViewById(getResources().getIdentifier("TextView"+i, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, tamt2 );
			if (Width() < Height()) {
				((LinearLayout) findViewById(getResources().getIdentifier("LinearLayout"+i, "id", getPackageName()))).setOrientation(LinearLayout.VERTICAL);
			} else {
				((LinearLayout) findViewById(getResources().getIdentifier("LinearLayout"+i, "id", getPackageName()))).setOrientation(LinearLayout.HORIZONTAL);
				if (i==4) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity=Gravity.CENTER;
					lp.rightMargin = tamt2;
					findViewById(getResources().getIdentifier("RL"+i, "id", getPackageName())).setLayoutParams(lp);
					findViewById(getResources().getIdentifier("RL"+i, "id", getPackageName())).requestLayout();
				} else ((LinearLayout.LayoutParams)findViewById(getResources().getIdentifier("TextView"+i, "id", getPackageName())).getLayoutParams()).setMargins(0,0,tamt2,0);
				((LinearLayout.LayoutParams)findViewById(getResources().getIdentifier("imageView"+i, "id", getPackageName())).getLayoutParams()).setMargins(tamt2,0,tamt2,0);
			}
			// Icons are square at twice the text size, so 60 px text gives 120 px icons.
			int tamImg = tamt2 * 2; 
			findViewById(getResources().getIdentifier("imageView"+i, "id", getPackageName())).getLayoutParams().width = tamImg;
			findViewById(getResources().getIdentifier("imageView"+i, "id", getPackageName())).getLayoutParams().height = tamImg;
		}
		// The saved-game label uses half the entry text size, 30 px in the example above.
		tamt2=tamt2/2;
		((TextView) findViewById(R.id.TVGrab)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tamt2 );
				
		int Alt2=0;
		if (Width() < Height()) {
			Alt2 =(int)Math.round(((double)Width()/17*d)); 
		} else {
			Alt2 =(int)Math.round(((double)Height()/20*d)); 
		}
		
		RelativeLayout RL1=(RelativeLayout) findViewById(R.id.RelativeLayout1);
		RelativeLayout RL2=(RelativeLayout) findViewById(R.id.RelativeLayout2);
		RelativeLayout RL3=(RelativeLayout) findViewById(R.id.RelativeLayout3);
		RelativeLayout RL4=(RelativeLayout) findViewById(R.id.RelativeLayout4);
		RelativeLayout RL5=(RelativeLayout) findViewById(R.id.RelativeLayout5);
		RelativeLayout RL6=(RelativeLayout) findViewById(R.id.RelativeLayout6);

		// On recreation, the black overlay and the ad flags come back from onSaveInstanceState; on
		// a fresh start the overlay is hidden.
		if (savedInstanceState!=null) {
			findViewById(R.id.blackLayout).setVisibility(savedInstanceState.getInt("Black",View.GONE));
			anuncioi = savedInstanceState.getInt("anuncioi", 0);
			anunciof = savedInstanceState.getBoolean("anunciof",false);
		} else findViewById(R.id.blackLayout).setVisibility(View.GONE);
		
		// The empty listeners make both overlays consume taps, so the menu under them cannot be
		// used while either is visible.
		findViewById(R.id.blackLayout).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {}
		});
		findViewById(R.id.progressLayout).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {}
		});
		
		// One package variant hides the two banner images. Any other hides RelativeLayout7,
		// prepares the built-in banner, and asks the server for a replacement; the container
		// becomes visible when that succeeds or fails.
		if (getPackageName().equals("com.selbeno.tripeaks_pr")) {
			findViewById(R.id.ad1).setVisibility(View.GONE);
			findViewById(R.id.ad2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.RelativeLayout7).setVisibility(View.GONE);
			Bitmap model = null;
			admelele=true;
			if (getString(R.string.idioma).equals("es")) model = BitmapFactory.decodeResource(getResources(), R.drawable.admelele);
			else model = BitmapFactory.decodeResource(getResources(), R.drawable.admeleleen);
			adbmp(admelele,model,null,Height(),Width());
			Depuracion2("getAd",false);
			// The random number is sent as the "prob" parameter; the window size is captured now
			// for the later layout.
			new getAnuncio(Height(),Width()).execute(Math.random());
		}
		// All four banner views share one action: anuncio.
		findViewById(R.id.adad).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	anuncio();
            }
		});
		findViewById(R.id.RelativeLayout7).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	anuncio();
            }
		});
		findViewById(R.id.ad1).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	anuncio();
            }
		});
		findViewById(R.id.ad2).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	anuncio();
            }
		});
		
		// One package variant never counts launches or prompts for a rating.
		if (!getPackageName().equals("com.selbeno.tripeaks_on")) {
			count = preferences.getInt("Count", 0);
			if (count == 10) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 			// "Yes" opens the store page and sets count to 11, so it never equals 10 again. If
	 			// no store app exists, the -1 and +1 cancel out, keeping 10, so the prompt returns
	 			// on the next launch.
	 			builder.setMessage(getString(R.string.votar)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
	           		public void onClick(DialogInterface dialog,int whichButton) {
	           			Uri imgUri = Uri.parse("market://details?id="+ getPackageName());
	           			Intent imgIntent = new Intent(Intent.ACTION_VIEW,imgUri);
	           			try {
	           				startActivity(imgIntent);
	           			} catch (ActivityNotFoundException e) {
	           				Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
	           				count=count-1;
	           			}
	           			count=count+1;
	           			SharedPreferences.Editor editor = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE).edit();
	           			editor.putInt("Count",count);
	           			editor.commit();
	           		}
	 			}).setNeutralButton(getString(R.string.mastarde), new DialogInterface.OnClickListener() {
			           // "Later" sets count to 1; the next nine launches raise it to 10, and the
			           // launch after that prompts again.
			           public void onClick(DialogInterface dialog,int whichButton) {
			           	count=1;
           			SharedPreferences.Editor editor = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE).edit();
           			editor.putInt("Count",count);
           			editor.commit();
			           }
	 			}).setNegativeButton(getString(R.string.nunca), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog,int whichButton) {
			           	// "Never" stores -1, which stops counting for good.
			           	count=-1;
           			SharedPreferences.Editor editor = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE).edit();
           			editor.putInt("Count",count);
           			editor.commit();
			           }
	 			});
	 			alertDialog=builder.create();
	 			alertDialog.show();
	 		} else if (count != -1) {
	 				count=count+1;
	 				SharedPreferences.Editor editor = preferences.edit();
	 				editor.putInt("Count",count);
	 				editor.commit();
	 		}
		}
		
		// Every menu entry checks pausado first. Request codes tell the results apart: 999 for
		// customize and records, 900 for options, 101 for help and 100 for the game.
		RL1.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	if (!pausado) {
            		pausado=true;
            		Intent intent = new Intent(MainActivity.this,personalizar.class);
					startActivityForResult(intent, 999);
            	}
         	}
         });
		RL2.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	if (!pausado) {
            		pausado=true;
            		Intent intent = new Intent(MainActivity.this,opciones1.class);
					startActivityForResult(intent, 900);
            	}
         	}
         });
		RL3.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	// A nonzero "ncartas" means a saved game exists. The user then chooses between
            	// continuing it (Cargar true) and starting a new one; without a save, a new game
            	// starts directly.
            	if (getSharedPreferences("Tripeaks",Context.MODE_PRIVATE).getInt("ncartas", 0) != 0) {
            		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            		builder.setMessage(getString(R.string.partidagrabada)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog,int whichButton) {
            				if (!pausado) {
            					pausado=true;
            					intent = new Intent(MainActivity.this,Activity1.class);
            					intent.putExtra("Cargar",true);
            					intent.putExtra("Demo", false);
            					intent.putExtra("Height", Height());
            					intent.putExtra("Width", Width());
            					intent.putExtra("StatusBar", StatusBar());
            					carga();
            				}
            			} 
            		}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog,int whichButton) {
            				if (!pausado) {
            					pausado=true;
            					intent = new Intent(MainActivity.this,Activity1.class);
            					intent.putExtra("Cargar",false);
            					intent.putExtra("Demo", false);
            					intent.putExtra("Height", Height());
            					intent.putExtra("Width", Width());
            					intent.putExtra("StatusBar", StatusBar());
            					carga();
            				}
            		    } 
            		});
            		alertDialog=builder.create();
            		alertDialog.show();
            	} else {
            		if (!pausado) {
            			pausado=true;
            			intent = new Intent(MainActivity.this,Activity1.class);
            			intent.putExtra("Cargar",false);
            			intent.putExtra("Demo", false);
            			intent.putExtra("Height", Height());
            			intent.putExtra("Width", Width());
            			intent.putExtra("StatusBar", StatusBar());
            			carga();
            		}
            	}
         	}
         });
		RL6.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	if (!pausado) {
            		pausado=true;
            		Intent intent = new Intent(MainActivity.this,Ayuda.class);
            		startActivityForResult(intent, 101);
            	}
         	}
         });
		// This entry only continues a saved game; without one it shows a toast and launches
		// nothing.
		RL4.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	if (getSharedPreferences("Tripeaks",Context.MODE_PRIVATE).getInt("ncartas", 0) != 0) {
            		if (!pausado) {
            			pausado=true;
            			intent = new Intent(MainActivity.this,Activity1.class);
            			intent.putExtra("Cargar",true);
            			intent.putExtra("Demo", false);
            			intent.putExtra("Height", Height());
            			intent.putExtra("Width", Width());
            			intent.putExtra("StatusBar", StatusBar());
            			carga();
            		}
            	} else Toast.makeText(getApplicationContext(), getString(R.string.nograbada), Toast.LENGTH_SHORT).show();
            }
         });
		RL5.setOnClickListener(new OnClickListener(){
	           public void onClick(View v) {
	              if (!pausado) {
	      			pausado=true;
	      			Intent intent = new Intent(MainActivity.this,records1.class);
	      			startActivityForResult(intent,999);
	              }
	           }
	         });
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override

    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
        	pausado=false;
        	findViewById(R.id.progressLayout).setVisibility(View.GONE);
        	findViewById(R.id.blackLayout).setVisibility(View.GONE);
        	if (data != null) {
        		anuncioi = data.getIntExtra("Anuncioi",0);
        		anunciof=false;
        		Depuracion2("mllad:"+anuncioi+" "+anunciof,false);
        		if (anuncioi == 0 || anuncioi == 1) {
        			Depuracion2("mllad_muestra:"+anuncioi+" "+anunciof+"/"+interstitial.isLoaded()+" "+interstitial4.isLoaded()+" "+reintentos4,false);
        			if (interstitial.isLoaded()){
        				interstitial.show();
        				anunciof=true;
        			} else if (interstitial4.isLoaded()){
        				interstitial4.show();
        				anunciof=true;
        			}
        		}
        	}
        } else if (requestCode == 101) {
			// Help may return demo=true, which starts the game in demo mode right away, with no
			// result and no ad wait.
			pausado=false;
		 	if (data !=null) {
		 		boolean demo=data.getBooleanExtra("demo",false);
				if (demo) {
					Intent intent = new Intent(MainActivity.this,Activity1.class);
					intent.putExtra("Cargar",false);
					intent.putExtra("Demo", true);
					intent.putExtra("Height", Height());
					intent.putExtra("Width", Width());
					intent.putExtra("StatusBar", StatusBar());
					startActivity(intent);
				}
		 	}
		} else if (requestCode == 999) {
			pausado=false;
		} else if (requestCode == 900) {
			// Options may have changed the stored consent, so cStatus is reloaded; a stored 0
			// leaves it unchanged.
			pausado=false;
			SharedPreferences preferences = getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
			int cS=preferences.getInt("cStatus", 0);
			if (cS==2) cStatus=ConsentStatus.PERSONALIZED;
			else if (cS==1) cStatus=ConsentStatus.NON_PERSONALIZED;
		}
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit item finishes this activity; every other item goes to the default handling.
        if (item.getItemId()==R.id.actionsalir) {
        	finish();
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onStart(){
        super.onStart();  
        SharedPreferences preferences = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE);
        if (preferences.getInt("ncartas", 0) != 0) {
        	((TextView) findViewById(R.id.TVGrab)).setText(getString(R.string.tpartidagrabada));
        	findViewById(R.id.TVGrab).setVisibility(View.VISIBLE);
        } else findViewById(R.id.TVGrab).setVisibility(View.GONE);        
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// Requests the second unit when no ad is loaded or loading and no retry cycle is
    	// scheduled.
    	if (timer2==null && !interstitial.isLoaded() && !interstitial.isLoading() && !interstitial4.isLoaded() && !interstitial4.isLoading()) requestNewInterstitial4();
    	// The recovery prompt is skipped while the black overlay is up. A nonzero "Rootncartas"
    	// with "Rootonline" false offers to start the game; "No" clears the value, and with
    	// "Rootonline" true it is cleared without asking.
    	if (findViewById(R.id.blackLayout).getVisibility() == View.GONE) {
    		SharedPreferences preferences = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE);
    		if (preferences.getInt("Rootncartas", 0) != 0) {
    			if (preferences.getBoolean("Rootonline", false) == false) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				builder.setMessage(getString(R.string.recuperar)).setCancelable(false).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int whichButton) {
        				intent = new Intent(MainActivity.this,Activity1.class);
        				intent.putExtra("Cargar",false);
        				intent.putExtra("Demo", false);
        				intent.putExtra("Height", Height());
        				intent.putExtra("Width", Width());
        				intent.putExtra("StatusBar", StatusBar());
        				carga();
        			} 
    				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,int whichButton) {
    						SharedPreferences.Editor editor = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE).edit();
    						editor.putInt("Rootncartas",0);
    						editor.commit();
    					} 
    				});
    				alertDialog=builder.create();
    				alertDialog.show();
    			} else {
    				SharedPreferences.Editor editor = preferences.edit();
    				editor.putInt("Rootncartas",0);
    				editor.commit();
    			}
    		}
    	}
    }
    @Override
    public void onPause() {
    	super.onPause();
    	if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    	SharedPreferences.Editor editor = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE).edit();
    	if (cStatus==ConsentStatus.UNKNOWN) editor.putInt("cStatus", 0);
    	else if (cStatus==ConsentStatus.PERSONALIZED) editor.putInt("cStatus", 2);
    	else if (cStatus==ConsentStatus.NON_PERSONALIZED) editor.putInt("cStatus", 1);
    	editor.commit();
    	if(waiting) {
            pausado = false;
            waiting = false;
            findViewById(R.id.progressLayout).setVisibility(View.GONE);
            timer.cancel();
            timer = null;
        }
    	if (timer2!=null) {
    		Depuracion2("mllad_anula2:"+reintentos4,false);
    		timer2.cancel();
    		timer2 = null;
    	}
    	if (reintentos4 < maxr && (interstitial.isLoaded() || interstitial.isLoading() || interstitial4.isLoaded() || interstitial4.isLoading())) {
    	} else {
    		reintentos4=0;
    		requestNewInterstitial4();
    	}
    }
    /**
     * Fallback scheduled by carga 5 s after the overlay appears.
     */
    class MyTimerTask extends TimerTask {
	@Override
		public void run() {
    		// Runs on the Timer thread; waiting is read and the game started on the UI thread, as
    		// the ad listeners and onPause do, so only one of them starts it. The timer is then
    		// cancelled, so the 5 s period never repeats.
            runOnUiThread(new Runnable() {
                    public void run() {
                		if(waiting) {
                            waiting = false;
            				// Sets the same extras as carga before starting the game.
            				intent.putExtra("Anuncioi",0);
                			intent.putExtra("Anunciof",anunciof);
                        	startActivityForResult(intent, 100);
                    		timer.cancel();
                            timer = null;
                		}
                    }
            });
		}
    }
	/**
	 * Retry cycle run every 10 s on the UI thread. At the failure limit it resets the count and
	 * requests the second unit. Otherwise it requests only when neither unit has an ad loaded or
	 * loading.
	 */
	class MyTimerTask2 extends TimerTask {
	@Override
		public void run() {
			runOnUiThread(new Runnable() {
                public void run() {
                	Depuracion2("mllad_timer:"+reintentos4,false);
    				if (reintentos4 >= maxr) {
    					reintentos4=0;
    					Depuracion2("mllad_r4",false);
    					requestNewInterstitial4(); 
    				}
    				else if (interstitial != null && interstitial4 != null && !interstitial.isLoaded() && !interstitial.isLoading() && !interstitial4.isLoaded() && !interstitial4.isLoading()) {
    					reintentos4=0;
    					requestNewInterstitial4(); 
    				}
    				// The cycle ends once the count is 0, either after a request here or after a
    				// successful load. If a load succeeded between ticks, no request is made and
    				// the timer is cancelled.
    				if (timer2!=null && reintentos4==0) {
    					Depuracion2("mllad_anula",false);
    					timer2.cancel();
    					timer2 = null;
    				}
                }
			});
		}
	}
	
	/**
	 * Sends a form-encoded POST with prob and App to GET_Anuncios.php under servanuncios. It
	 * parses the first response line as JSON into the link and image fields and admelele. The
	 * result is that line, or null on an empty response or any exception; onPostExecute then
	 * downloads the images.
	 */
	class getAnuncio extends AsyncTask<Double, Void, String> {
		private int h;private int w;
		public getAnuncio(int h, int w) {
			this.w=w;this.h=h;
		}
	       @Override
	       protected String doInBackground(Double ... params) {
	           URL url;
	           HttpURLConnection urlConnection = null;
	           try {
	        	   String postData =
	                       URLEncoder.encode("prob", "UTF-8") + "=" +
		        		   URLEncoder.encode(Double.toString(params[0]), "UTF-8");
	               postData+="&"+URLEncoder.encode("App", "UTF-8")+"="+
	            		   URLEncoder.encode(getPackageName(), "UTF-8");
	               Depuracion2("Anuncios_sql_get_1:"+postData,false);
	        	   url = new URL(servanuncios+"/GET_Anuncios.php");	        	       
	               urlConnection = (HttpURLConnection) url.openConnection();
	               urlConnection.setDoOutput(true);
	               OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
	               wr.write(postData);
	               wr.flush();
	               BufferedReader in= new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	               String line;
	               Boolean dat=false;
	               StringBuilder response1= new StringBuilder();
	               Depuracion2("Anuncios_sql_w",false);
	               // Only the first line is read, so a JSON body spread over several lines fails
	               // to parse and yields null.
	               if ((line = in.readLine()) != null) {
	                   Depuracion2("Anuncios_sql_line:"+line,false);
	                   response1.append(line);
	                   dat=true;
	               }
	               Depuracion2("Anuncios_sql_dat:"+dat,false);
	               // The fields are cleared before parsing so values from an earlier response
	               // never remain.
	               rutaES="";rutaEN="";imagenES="";imagenEN="";imagenES2="";imagenEN2="";
	               if (dat) {
	            	   JSONObject json = new JSONObject(response1.toString());
	            	   rutaES = json.getString("RutaES");
	            	   rutaEN = json.getString("RutaEN");
	            	   imagenES = json.getString("ImagenES");
	            	   imagenEN = json.getString("ImagenEN");
	            	   imagenES2 = json.getString("ImagenES2");
	            	   imagenEN2 = json.getString("ImagenEN2");
	            	   // Any nonzero admelele value counts as true.
	            	   admelele = json.getInt("admelele")==0 ? false : true;
	            	   
	            	   Depuracion2(rutaES,false);
	            	   in.close();
	            	   return response1.toString();
	               }
	               in.close();
				} catch (Exception e) {
				} finally {
	               if (urlConnection != null) {
					    urlConnection.disconnect();
	               }
				}
	           return null;
	       }
	       @Override
	       protected void onPostExecute(String result) {
	       // On null, the built-in banner set up in onCreate is revealed.
	       if (result != null) {
	    	   Depuracion2("onPostExecute:"+imagenES+" "+imagenES2,false);
	    	   ad1=null; ad2=null;
	           if (getString(R.string.idioma).equals("es")) {
					// Image 2 is requested first. im2 tells the image-1 task to wait for image 2
					// as well, and each step checks for empty names, so a missing second image
					// means only image 1 is needed.
					if (!imagenES2.equals("")) new DownloadImageTask(true,2,h,w).execute(imagenES2);
					if (!imagenES.equals("")) new DownloadImageTask(imagenES2.equals("") ? false : true,1,h,w).execute(imagenES);
	           } else {
					if (!imagenEN2.equals("")) new DownloadImageTask(true,2,h,w).execute(imagenEN2);
					if (!imagenEN.equals("")) new DownloadImageTask(imagenEN2.equals("") ? false : true,1,h,w).execute(imagenEN);
	           }
	       } else findViewById(R.id.RelativeLayout7).setVisibility(View.VISIBLE);
	       }
	       @Override
	       protected void onPreExecute() {
	       }
	   }
	
	/**
	 * Downloads and decodes one banner image, storing it in ad1 or ad2 by numim; the banner is
	 * rebuilt once every needed image is present. Whichever task finishes last triggers the
	 * layout.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    boolean im2;int numim;int h;int w;
		public DownloadImageTask(boolean im2, int numim, int h, int w) {
			this.im2=im2; this.numim=numim; this.h=h; this.w=w;
		}
		
		protected Bitmap doInBackground(String... urls) {
			Bitmap bmp = null;
			String urldisplay = urls[0];
			Depuracion2("ondoBmp:"+urldisplay,false);
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				// decodeStream returns null for data it cannot decode, which onPostExecute treats
				// like a failed download.
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Depuracion2("Error_doBmp:"+e.getMessage(),false);
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bmp;
		}
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				Depuracion2("onPostimg:"+numim+" "+im2,false);
				if (numim==1) ad1=result;
				else ad2=result;
				// Both images must be present when im2 is set; otherwise ad1 alone suffices. adweb
				// is set here so clicks open the server's link.
				if (ad1 != null && (!im2 || ad2 != null)) {
					adweb=true;
					runOnUiThread(new Runnable() {
		                public void run() {
		                	adbmp(admelele,ad1,ad2,h,w);
		                	findViewById(R.id.RelativeLayout7).setVisibility(View.VISIBLE);
		                }
					});
				}
			} else {
				// A failed image reveals the container with the banner already in place.
				findViewById(R.id.RelativeLayout7).setVisibility(View.VISIBLE);
				Depuracion2("onPostimg_null",false);
			}
		}
    }
}
