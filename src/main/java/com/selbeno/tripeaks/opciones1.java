/*
 * Options screen that loads display, size and sound settings from the "Tripeaks" shared
 * preferences into radio groups and checkboxes in onCreate, and writes them back from the widgets
 * in onPause, so the current choices are committed each time the screen is left. A sample card is
 * drawn by dibcarta from the stored back, pattern and background values. Tapping it opens colores1
 * for a result, and onActivityResult then rereads those values and redraws. The custom card size
 * is kept in Tcarta and shown through persvis; it is picked in a NumberPicker dialog from
 * Honeycomb on, or typed into a text field before that. A status from the ad consent form is kept
 * in cStatus and saved only once set.
 */
package com.selbeno.tripeaks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class opciones1 extends Activity{
	/**
	 * Sample card height and width in pixels, set in onCreate before dibcarta and overlay use
	 * them.
	 */
	int altoc,anchoc;
	/**
	 * Set when the colour screen is launched and cleared in onActivityResult, so repeated taps on
	 * the sample card start it only once.
	 */
	boolean pausado=false;
	final double oalto=313;
	final double oancho=225;
	/**
	 * Card size setting: "Auto", "Original", or a custom size string such as a picker percentage.
	 */
	String Tcarta;
	/**
	 * cStatus stays -1 until the consent form is closed; then 0 means unknown, 1 non-personalized
	 * and 2 personalized.
	 */
	int mosncartas,cdorso,ctapete,cStatus=-1;
	boolean ordenar,sonido,mospto,mosmov,nofiligrana,sentidoreloj,mostmp;
	ConsentForm form;
	/**
	 * Last size dialog created, kept so onPause can close it.
	 */
	AlertDialog alertDialog = null;
	
	/**
	 * Right edge of the window's visible frame, used as the usable width; Height returns its
	 * bottom edge the same way.
	 */
	int Width(){
		android.graphics.Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return rectgle.right;
		}
	int Height(){
		android.graphics.Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return rectgle.bottom;
		}

	/**
	 * Draws bmp1, then bmp2 on top, into a new anchoc by altoc bitmap with bmp1's pixel config.
	 * Each layer is scaled separately to fill it, so they line up whatever their source sizes.
	 */
	public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        // se crea una capa
        // Y se crea una hoja de dibujo para la capa tipo Bitmap
    
        Paint mPaint = new Paint();  
        // Bitmap filtering smooths the scaled card images.
        mPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
        
        Matrix matrix1 = new Matrix();
        // The scale is target over source per axis, e.g. a 450-pixel-wide source drawn at width
        // 115 scales by about 0.256.
        matrix1.postScale((float)((anchoc*1.0)/bmp1.getWidth()), (float)((altoc*1.0)/bmp1.getHeight()));
        
        Matrix matrix2 = new Matrix();
        matrix2.postScale((float)((anchoc*1.0)/bmp2.getWidth()), (float)((altoc*1.0)/bmp2.getHeight()));
        
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, matrix1, mPaint);
        canvas.drawBitmap(bmp2, matrix2, mPaint);
        return bmOverlay;
    }

	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opciones);
		// The privacy option text is enabled in both the success and the failure callback, so it
		// becomes usable once the request ends either way.
		ConsentInformation consentInformation = ConsentInformation.getInstance(
		getApplicationContext());
		String[] publisherIds = {"pub-0000000000000000"};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
		@Override
		public void onConsentInfoUpdated(ConsentStatus consentStatus) {
			findViewById(R.id.textGDPR).setEnabled(true);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				((TextView) findViewById(R.id.textGDPR)).setTextColor(Color.WHITE);
				}else{
				((TextView) findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
				}
			}
		@Override
		public void onFailedToUpdateConsentInfo(String errorDescription) {
			findViewById(R.id.textGDPR).setEnabled(true);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				((TextView) findViewById(R.id.textGDPR)).setTextColor(Color.WHITE);
				}else{
				((TextView) findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
				}	}
			});

		// Same preferences file that onPause writes and onActivityResult rereads.
		SharedPreferences Preferencias=getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
		
		Tcarta=Preferencias.getString("TCarta","Auto");	
		// Any stored value other than "Auto" or "Original" counts as a custom size. Before
		// Honeycomb it goes into the text field; later the field and its label are hidden because
		// the picker dialog supplies the size.
		if (Tcarta.equals("Auto")){((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
		}else if(Tcarta.equals("Original")){((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
		}else{
			((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio2);
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
				((EditText) findViewById(R.id.ET_TCarta)).setText(Tcarta);
			else{
				findViewById(R.id.ET_TCarta).setVisibility(View.GONE);
				findViewById(R.id.TextView03).setVisibility(View.GONE);
				}		}
		
		// Stored 0 and 1 select the first two buttons and any other value the third; the default
		// is 1.
		mosncartas=Preferencias.getInt("mosncartas", 1);
		if (mosncartas==0){((RadioGroup) findViewById(R.id.radioGroup3)).check(R.id.radio30);
		}else if(mosncartas==1){((RadioGroup) findViewById(R.id.radioGroup3)).check(R.id.radio31);
		}else{((RadioGroup) findViewById(R.id.radioGroup3)).check(R.id.radio32);}

		mostmp=Preferencias.getBoolean("mostmp", true);
		((CheckBox) findViewById(R.id.cB_MTiempo)).setChecked(mostmp);
		mospto=Preferencias.getBoolean("mospto", true);
		((CheckBox) findViewById(R.id.cB_MPuntuacion)).setChecked(mospto);		
		mosmov=Preferencias.getBoolean("mosmov", true);
		((CheckBox) findViewById(R.id.cB_MMovimientos)).setChecked(mosmov);		

		sonido=Preferencias.getBoolean("sonido", true);
		((CheckBox) findViewById(R.id.cB_Sonido)).setChecked(sonido);

		// Appearance values are only read here and drawn; this screen does not write them back.
		ctapete=Preferencias.getInt("ctapete", 0);
		cdorso=Preferencias.getInt("cdorso", 0);
		nofiligrana=Preferencias.getBoolean("nofiligrana", false);
		
		// Sets the custom-size label to match the radio state just restored.
		persvis();
		
//		Con esto formo una carta de muestra de las opciones personalizadas
		altoc=Math.max(Width(), Height())/8;
		anchoc=(int) (altoc/oalto*oancho);
		
		android.view.ViewGroup.LayoutParams param=findViewById(R.id.imagecarta).getLayoutParams();
		// The view is 1.2 card heights tall and half a height wider than the card, with a tenth of
		// a height of padding per side. For altoc 160 that is 195 by 192 with 16 padding.
		param.height=(int) (altoc*1.2);
		param.width=(int) (altoc*0.5+anchoc);

		findViewById(R.id.imagecarta).setPadding((int) (altoc*0.1), (int) (altoc*0.1), (int) (altoc*0.1), (int) (altoc*0.1));
		
		// Needs altoc and anchoc computed above.
		dibcarta();
//		fin de carta de muestra
		findViewById(R.id.imagecarta).setOnClickListener(new View.OnClickListener() {

	      	 @Override
	              public void onClick(View v) {// te lleva a la activity de personalizar carta
					if(!pausado){
						pausado=true;
			    	 // Request code 900 is the one onActivityResult checks before redrawing.
			    	 Intent intent = new Intent(opciones1.this,colores1.class);
		   	         startActivityForResult(intent,900);
					}				
					}
				});
		
		// Auto and Original only refresh the custom-size label.
		findViewById(R.id.radio0).setOnClickListener(new OnClickListener(){
   			@Override
   			public void onClick(View arg0) {
   				persvis();
				}   				
   			});
		findViewById(R.id.radio1).setOnClickListener(new OnClickListener(){
   			@Override
   			public void onClick(View arg0) {
   				persvis();
				}   				
   			});
		findViewById(R.id.radio2).setOnClickListener(new OnClickListener(){
   			@Override
   			public void onClick(View arg0) {if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) persvis();
   			else{
   				final RelativeLayout ll=new RelativeLayout(opciones1.this);
   				final NumberPicker np1=new NumberPicker(opciones1.this);
   				np1.setMaxValue(100);
   				np1.setMinValue(10);
   				np1.setWrapSelectorWheel(false);
   				// The picker starts at 100 when no custom number is stored, otherwise at the
   				// stored number.
   				if (Tcarta.equals("Auto")||Tcarta.equals("Original"))
   					np1.setValue(100);
   				else np1.setValue(Integer.parseInt(Tcarta));
   				ll.setGravity(Gravity.CENTER);
   				ll.addView(np1);
   				
   				AlertDialog.Builder alert = new AlertDialog.Builder(opciones1.this);
   				
   				alert.setTitle(getString(R.string.pickertam));
   				alert.setView(ll);

   				alert.setPositiveButton(R.string.aceptar,new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								// clearFocus commits a value typed into the picker's text field
								// before getValue reads it.
								np1.clearFocus();
								Tcarta=Integer.toString(np1.getValue());
								persvis(); }});
   				alert.setNeutralButton("100%", new DialogInterface.OnClickListener() {
					   
					            public void onClick(DialogInterface dialog, int which) {
									 Tcarta="100";
								persvis();
					            }});
   				// Cancelling leaves Tcarta unchanged. If it still names Auto or Original, the
   				// selection returns to that button, undoing the tap on the custom one; onCancel
   				// does the same for back or outside taps.
   				alert.setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
					            	   if (Tcarta.equals("Auto"))
										 	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
										if(Tcarta.equals("Original"))
										 	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
								persvis();
					              }});    
   				alert.setOnCancelListener(new OnCancelListener(){

					   @Override
					    public void onCancel(DialogInterface arg0) {if (Tcarta.equals("Auto"))
					       	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
							if(Tcarta.equals("Original"))
							 	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
					 		persvis();} });
					// Kept in alertDialog so onPause can dismiss it.
					alertDialog = alert.create();
					alertDialog.show();
					}}});

		findViewById(R.id.textGDPR).setOnClickListener(new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// If the link resource is not a valid URL, privacyUrl stays null and the form is built
			// with it anyway.
			URL privacyUrl = null;
			try {
			privacyUrl = new URL(getString(R.string.aypenlace));
			} catch (MalformedURLException e) {
			e.printStackTrace();
			}
				// The form loads asynchronously and is shown from onConsentFormLoaded only if the
				// activity is not finishing.
				form = new ConsentForm.Builder(opciones1.this, privacyUrl, "file:///android_asset/"+getString(R.string.cform))
				.withListener(new ConsentFormListener() {
				@Override
				public void onConsentFormLoaded() {
					if (!isFinishing()) form.show();
					}
					@Override
					public void onConsentFormOpened() {
					}
					@Override
					public void onConsentFormClosed
					(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// The status is mapped to the number that onPause stores; other statuses
						// leave cStatus unchanged.
						if (consentStatus == ConsentStatus.UNKNOWN)
						cStatus=0;
						else if (consentStatus == ConsentStatus.PERSONALIZED)
						cStatus=2;
						else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
						cStatus=1;
					}
					@Override
					public void onConsentFormError(String errorDescription) {
					}})
					.withPersonalizedAdsOption()
					.withNonPersonalizedAdsOption()
					.build();
					form.load();
       			}   				
   			});
	
		}
	/**
	 * Updates the custom-size option for the current selection. Before Honeycomb it shows or hides
	 * the text field and its label; later it appends the size to the radio text, e.g. ": 80 %"
	 * when Tcarta is "80".
	 */
	protected void persvis() {
		if((((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId())==R.id.radio2){
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				findViewById(R.id.ET_TCarta).setVisibility(View.VISIBLE);
				findViewById(R.id.TextView03).setVisibility(View.VISIBLE);
			}else{
				((TextView) findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %");
			}
		}else{
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				findViewById(R.id.ET_TCarta).setVisibility(View.GONE);
				findViewById(R.id.TextView03).setVisibility(View.GONE);
			}else{
				((TextView) findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado));
			}
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Close a size dialog still showing before saving.
		if (alertDialog != null && alertDialog.isShowing() ) {
			alertDialog.dismiss();
		}		
		SharedPreferences Preferencias=getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=Preferencias.edit();
		
//		guarda la respuesta en las preferencias
		if(((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio0){
			Tcarta="Auto";
		}else if(((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio1){
			Tcarta="Original";}
		else {// Before Honeycomb the custom size is typed in the EditText.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB && ((EditText) findViewById(R.id.ET_TCarta)).length()>0)
			Tcarta=((EditText) findViewById(R.id.ET_TCarta)).getText().toString();
		// If the custom button is checked but no custom size was ever given, Tcarta still reads
		// Auto or Original, so the radio group is reset to match what is saved.
		if (Tcarta.equals("Auto"))
			 ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
		if(Tcarta.equals("Original"))
			 ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);}
		
		
		editor.putString("TCarta", Tcarta);
		
		mostmp=((CheckBox) findViewById(R.id.cB_MTiempo)).isChecked();
		editor.putBoolean("mostmp", mostmp);
		mospto=((CheckBox) findViewById(R.id.cB_MPuntuacion)).isChecked();
		editor.putBoolean("mospto", mospto);
		mosmov=((CheckBox) findViewById(R.id.cB_MMovimientos)).isChecked();
		editor.putBoolean("mosmov", mosmov);
		
		// With no button checked, mosncartas keeps its loaded value.
		if(((RadioGroup) findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio30){
			mosncartas=0;
		}else if(((RadioGroup) findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio31){
			mosncartas=1;}
		else if(((RadioGroup) findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio32){
			mosncartas=2;}
		editor.putInt("mosncartas", mosncartas);
		sonido=((CheckBox) findViewById(R.id.cB_Sonido)).isChecked();
		editor.putBoolean("sonido", sonido);
		
		// Consent status is written only after the form was closed in this session.
		if(cStatus!=-1) editor.putInt("cStatus", cStatus);
		
		// commit writes synchronously before the pause completes.
		editor.commit();
		}

	/**
	 * Builds the sample card from cdorso (back design; 0 or any unknown value uses borig) and
	 * nofiligrana, at anchoc by altoc. Then it sets the view's background from ctapete.
	 */
	private void dibcarta() {
		int recursoid;
		if(cdorso==1)
			recursoid=R.drawable.brojo;
		else if(cdorso==2)
			recursoid=R.drawable.bazul;
		else if(cdorso==3)
			recursoid=R.drawable.bverde;
		else if(cdorso==4)
			recursoid=R.drawable.bverde2;
		else if(cdorso==5)
			recursoid=R.drawable.bvioleta;
		else if(cdorso==6)
			recursoid=R.drawable.bpistacho;
		else
			recursoid=R.drawable.borig;
		
		Bitmap resultado;
		if (!nofiligrana){
			
			
			
			// The pattern image is chosen by card height: up to 100, below 150, or larger. For
			// example, altoc 160 uses bdib.
			if(altoc<=100)
				resultado= overlay(BitmapFactory.decodeResource(getResources(), recursoid),
						BitmapFactory.decodeResource(getResources(),R.drawable.bdib100));
			else
				if(altoc<150)
					resultado= overlay(BitmapFactory.decodeResource(getResources(), recursoid),
							BitmapFactory.decodeResource(getResources(),R.drawable.bdib150));					
				else
					resultado= overlay(BitmapFactory.decodeResource(getResources(), recursoid),
						BitmapFactory.decodeResource(getResources(),R.drawable.bdib));
			
			
			
			}else{//ES SIN FILIGRANA
	    			// Without the pattern, the back alone is scaled the same way overlay scales
	    			// its first layer.
	    			Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), recursoid);
	    			Matrix matrix1 = new Matrix();
	    			matrix1.postScale((float)((anchoc*1.0)/bmp1.getWidth()), (float)((altoc*1.0)/bmp1.getHeight()));
	    			
					Paint mPaint = new Paint();  
					mPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
	    			resultado = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
	    	        Canvas canvas = new Canvas(resultado);
	    	        canvas.drawBitmap(bmp1, matrix1, mPaint);    	        
	    			}
		// The background shows around the card through the padding; 0 and unknown values use the
		// teal default.
		int color;
		if(ctapete==1)
			color=Color.rgb(190, 190, 190);
		else if(ctapete==2)
			color=Color.rgb(35, 67, 118);
		else if(ctapete==3)
			color=Color.rgb(55, 100, 67);
		else if(ctapete==4)
			color=Color.rgb(90, 28, 49);
		else if(ctapete==5)
			color=Color.rgb(92, 34, 33);
		else
			color=Color.rgb(0, 128, 128);
		
		((ImageView) findViewById(R.id.imagecarta)).setImageBitmap(resultado);	
		findViewById(R.id.imagecarta).setBackgroundColor(color);		
		} 	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Cleared for any result so the sample card can be tapped again.
	    pausado=false;
	    // Rereads the three appearance values and redraws the sample card.
	    if (requestCode == 900) {//comprobar los datos que te devuelve colores1
	    	SharedPreferences Preferencias=getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
	    	ctapete=Preferencias.getInt("ctapete", 0);
	    	cdorso=Preferencias.getInt("cdorso", 0);
	    	nofiligrana=Preferencias.getBoolean("nofiligrana", false);
	    	dibcarta();
    }}}
