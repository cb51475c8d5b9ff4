/*
 * Runs one TriPeaks solitaire game inside an Android activity: the 52 cards are dealt into a
 * four-row tableau grid, a stock and a waste pile, and a tableau card may go onto the waste when
 * no card in the next row covers it and its value is one above or below the waste top, with 1 and
 * 13 counting as neighbours. Taps reach juega, which moves cards, scores, pushes a tundo undo node
 * and calls ganpar or esfinal to finish the game. The draw methods dcarmes, dcarmon and dcardes
 * then rebuild the views from the shared arrays and counters. onCreate sizes everything from the
 * screen and either deals or loads, onResume reloads the "Root" autosave when cargar is set and
 * starts the one-second clock, and onPause writes that autosave unless salir was set. recomienda
 * scores candidate moves, both for the hint command and for the demo loop.
 */
package com.selbeno.tripeaks;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.util.Timer;
import java.util.TimerTask;

public class Activity1 extends recordutils implements OnPreparedListener, OnClickListener  {
 
    final static int  maxpunts = 40;
    /**
     * Row fi has nmonts-(nfilas-1-fi) slots, so the four rows hold 7, 8, 9 and 10. The card at
     * (fi,co) stays covered while (fi+1,co) or (fi+1,co+1) still holds a card, which is why each
     * row has one more column than the row above.
     */
    int nfilas = 4;
    int nmonts = 10;
    /**
     * Deck size. pbaraja/4, which is 13, is the highest value and the one that counts as next to 1
     * in every adjacency test.
     */
    int pbaraja = 52;
 
    int ctapete = 0;
    int cdorso = 0;
    int cmarcador = 0;
    boolean nofiligrana = false;
    
    /**
     * Owns the 52 card objects, created once in onCreate and rewritten in place by barajar and
     * carga. cardes, carmon and cartam hold references to these same objects, so negating a value
     * through one array shows in the others.
     */
    tcarta carta[] = new tcarta[pbaraja];
    /**
     * Waste pile, bottom first. Only the first ncdes entries count, and the top is
     * cardes[ncdes-1]. Cards that came from the tableau keep their negated value here, so
     * comparisons use Math.abs.
     */
    tcarta cardes[] = new tcarta[pbaraja];
    /**
     * Stock pile. The first ncmon entries count, and the next card drawn is carmon[ncmon-1].
     */
    tcarta carmon[] = new tcarta[pbaraja];
        
    /**
     * Tableau grid. Slots never dealt hold cartacero, and a played card stays in its slot with a
     * negative value, so valor>0 means still on the table and valor<1 means empty or gone.
     */
    tcarta cartam[][] = new tcarta[nfilas][nmonts];
    ImageView Icartasm[][] =new ImageView[nfilas][nmonts];

    /**
     * Reference card size in pixels. Every scaled card size keeps this 225:313 width-to-height
     * ratio.
     */
    final double oalto = 313;
    final double oancho = 225;
    
    int cpad = 15;
    int TSize,sechar,sbaza,serror,spasar,vuelta,puntos,apuntos,ncdes,tiempo,movs,recm,recc,altoc,anchoc,ncmon;
	boolean pdescu=false,ordenadas=false;
    /**
     * Current tap selection as grid row and column, -1 when there is none. With selm -1, selc 10
     * stands for the waste top and 100 for the stock top, the same encoding recm and recc use for
     * the hint.
     */
    int selm,selc,ncar;
	/**
	 * Head of a singly linked undo stack, newest move first, null when nothing can be undone.
	 */
	tundo undo;
	String name="";
	String msgonline="";
	boolean sonido=true,mostmp=true,mosmov=true,mospto=true,cargar=true,salir=false,pundo=true,demostracion=false,finmano=false;
	int mosncartas = 1;
	Bitmap monBmp,desBmp,rback;
	Canvas monCan,desCan;
	MediaPlayer mp;
	ImageView Imonton,Idescu,Imontonsup,Idescusup;
	SoundPool soundPool;
	Handler HandlerOrd;
    AlertDialog alertDialog=null;
	int ppuntuacion,sepm=6;
	boolean oland;
	static int anuncioi;
	static boolean anunciof;
	long antt=0L;
	int antid=-1;
	int IntTcarta=0;

    /**
     * Shared zero card placed in every unused grid slot, so grid reads never meet null. Its value
     * 0 fails every valor>0 test.
     */
    tcarta cartacero = new tcarta(0,0);

	/**
	 * Builds a drawable name from a suit code and the absolute value, so a played card with a
	 * negative value still finds its picture: suit 2 and value -12 give "hea12". Suit codes other
	 * than 1, 2 and 3 fall to the last prefix.
	 */
	public String getbitmapname2(int p,int v)
	{
		String b;
		
		v=Math.abs(v);
		
		if (p==1)
			b="dia";
		else if (p==2)
			b="hea";
		else if (p==3)
			b="spa";
		else
			b="clu";
		
		b=b+Integer.toString(v);

		return b;
	}

	
	/**
	 * A card as suit code 1 to 4 and value 1 to 13, or 0 and 0 when blank. The sign of valor is
	 * the only play state: it turns negative once the card has left the tableau.
	 */
	public class tcarta
	{
		int palo,valor;
		
		public tcarta(int valor, int palo)
		{
			super();
			
			this.valor=valor;
			this.palo=palo;
		}
		public String getbitmapname()
		{
			return getbitmapname2(this.palo,this.valor);
		}
	}

	public class ttirada
	{
		int caro;
		tcarta carm[]=new tcarta[8];
		boolean estar;
		
		public ttirada(int caro, tcarta[] carm, boolean estar)
		{
			super();
			
			this.caro = caro;
			
			
			this.carm=carm;
			
			this.estar = estar;
		}
	}

	/**
	 * One undo entry: the grid position played, or -1 and 100 for a stock draw. It also holds the
	 * streak and score as they were before that move, and the next older entry in ant.
	 */
	public class tundo
	{
		int selm,selc,apuntos,puntos;
		tundo ant;
		
		public tundo(int selm, int selc, int apuntos, int puntos, tundo ant)
		{
			super();
			
			this.selm = selm;
			this.selc = selc;
			this.apuntos= apuntos;
			this.puntos= puntos;
			this.ant = ant;
		}
	}
	
	
	/**
	 * Produces a uniform random deal by giving each value and suit in turn the b-th still-empty
	 * slot of carta. It then lays carta out in order over the tableau, the optional first waste
	 * card and the stock.
	 */
	public void barajar(){
		
        int i,b,v,p;
        int c;
        
        for(i=0;i<pbaraja;i++){
        	carta[i].valor=0;
        	carta[i].palo=0;
        }
        
        ncdes=0;
       
        for(v=1;v<=pbaraja/4;v++)
        	for(p=1;p<=4;p++){
        		
	       		// The count of still-empty slots is pbaraja minus the cards already placed,
	       		// (v-1)*4+p-1, so b runs from 1 to that count. The first card picks among 52
	       		// slots; the last, value 13 suit 4, has only b=1.
	       		b=(int)(Math.random()*(pbaraja+1-(v-1)*4-p)+1);

	       		c=0;

	       		// Counts only empty slots. Once the b-th is filled, later empty slots push c past
	       		// b, so each pass places exactly one card.
	       		for(i=0; i<pbaraja; i++){
	       			if (carta[i].valor==0){
	       				c++;
	       				if (c==b){
	       					carta[i].valor=v;
	       					carta[i].palo=p;
	       				}
	       			}
	       		}
        	}
       		   
        // Deals the first 28 cards in row order onto the occupied slots: the three peaks at
        // columns 0, 3 and 6 of row 0, their pairs in row 1, and the full rows 2 and 3. Every
        // other slot gets cartacero.
        i=0;
        for(int fi=0;fi<nfilas;fi++)
        	for(int co=0;co<nmonts-(nfilas-1-fi);co++){
        		if (fi==nfilas-1 || fi==nfilas-2 || ((fi==0) && (co==0 || co==3 || co==6)) || 
        			((fi==1) && (co==0 || co==3 || co==6 || co==1 || co==4 || co==7))){
        			cartam[fi][co]=carta[i];
        			i++;
        		}
        		else
        			cartam[fi][co]=cartacero;
        	}

       // With pdescu set, the next card starts the waste pile, leaving 23 cards for the stock
       // instead of 24.
       if (pdescu)
       {
    	   cardes[ncdes]=carta[i];
    	   
    	   ncdes++;
    	   i++;
       }

        ncmon=0;
       	// The rest of carta becomes the stock in order, so the last card dealt is the first one
       	// drawn.
       	for(;i<pbaraja;i++)
		{
			carmon[ncmon]=carta[i];
			
			ncmon++;
		}
       
     dncartas();
    }
	
	/**
	 * Shows the stock count when mosncartas is 0, or when it is 1 and five or fewer cards remain.
	 * Any other setting, or an empty stock, hides the label.
	 */
	public void dncartas()
	{
		if (ncmon>0 && (mosncartas==0 || (mosncartas==1 && ncmon<=5)))  
		{
			  ((TextView) findViewById(R.id.TV_NCartas)).setText(Integer.toString(ncmon));
			  ((TextView) findViewById(R.id.TV_NCartas)).setBackgroundColor(Color.YELLOW);
		      (findViewById(R.id.TV_NCartas)).setVisibility(View.VISIBLE);
		}
		else
			(findViewById(R.id.TV_NCartas)).setVisibility(View.GONE);
		
	}
	
	/**
	 * Status bar height as passed in the starting intent, 0 when the extra is absent. It is
	 * subtracted from Height() wherever the space for the game is measured.
	 */
	public int getStatusBarHeight() 
	{
		 return getIntent().getExtras().getInt("StatusBar", 0);
	}
	
	
	/**
	 * Returns the usable screen height in pixels. On API 21 and above, when the real display
	 * metrics look landscape or zero, it takes Display.getSize and uses x instead of y if the
	 * normal and real metrics disagree about orientation. In every other case h stays 0, and the
	 * Height and Width extras of the intent decide.
	 */
	@SuppressLint("NewApi")
	public int Height()
	{
		DisplayMetrics a= new DisplayMetrics();
		Display d=getWindowManager().getDefaultDisplay();
		int h=0;

		d.getMetrics(a);
		
		DisplayMetrics real = new DisplayMetrics();

		if (Build.VERSION.SDK_INT >= 17)
			d.getRealMetrics(real);

		boolean lerror;
		
		// Before API 17 no real metrics exist, so the landscape flag oland stands in for the
		// check.
		if (Build.VERSION.SDK_INT >= 17 )
			lerror= real.heightPixels<=real.widthPixels || real.heightPixels==0;
        else
        	lerror=oland;

		if ((Build.VERSION.SDK_INT >= 21 && lerror))
		{
			Point psize= new Point();
	    	
	    	getWindowManager().getDefaultDisplay().getSize(psize);
	    	
			h=psize.y;
			
			if ((a.widthPixels>a.heightPixels && real.widthPixels<real.heightPixels) ||
				(a.widthPixels<a.heightPixels && real.widthPixels>real.heightPixels))
			{
				h=psize.x;
			}
					
			Depuracion2("H:"+h,false);
		}
		
		if (h==0)
		{
			Bundle extras = getIntent().getExtras();
			// Portrait metrics take the larger of the two extras and landscape metrics the
			// smaller, so the result follows the current orientation.
			if (a.heightPixels>a.widthPixels)
				h=Math.max(extras.getInt("Height", a.heightPixels),extras.getInt("Width", a.widthPixels));
			else
				h=Math.min(extras.getInt("Height", a.heightPixels),extras.getInt("Width", a.widthPixels));

			// When the chosen value is not the stored Height, h is reduced by the amount the
			// current metrics width exceeds that stored Height.
			if (h!=extras.getInt("Height", a.heightPixels) && (a.widthPixels-extras.getInt("Height", a.heightPixels))>0 )
				h=h-(a.widthPixels-extras.getInt("Height", a.heightPixels));

		}
		
		return h;
	}

	/**
	 * Returns the usable screen width in pixels. On API 21 and above it comes from
	 * Display.getSize, with x and y swapped when the normal and real metrics disagree about
	 * orientation; otherwise it comes from the intent's Height and Width extras.
	 */
	@SuppressLint("NewApi")
	public int Width()
	{
		DisplayMetrics a= new DisplayMetrics();
		Display d=getWindowManager().getDefaultDisplay();
		int w= 0;
		int h=0;

		d.getMetrics(a);
		
		DisplayMetrics real = new DisplayMetrics();

		if (Build.VERSION.SDK_INT >= 17)
			d.getRealMetrics(real);
 
		if (Build.VERSION.SDK_INT >= 21)
		{
			Point psize= new Point();
	    	
	    	getWindowManager().getDefaultDisplay().getSize(psize);
	    	
			w=psize.x;
			h=psize.y;
			
			if ((a.widthPixels>a.heightPixels && real.widthPixels<real.heightPixels) ||
				(a.widthPixels<a.heightPixels && real.widthPixels>real.heightPixels))
			{
				w=h;
				h=psize.x;
			}
					
			Depuracion2("W:"+w+" "+h+" "+a.widthPixels+" "+real.widthPixels,false);
		}
		
		if (w==0)
		{
			Bundle extras = getIntent().getExtras();
			// Landscape metrics take the larger extra and portrait metrics the smaller, the mirror
			// of Height().
			if (a.widthPixels>a.heightPixels)
				w=Math.max(extras.getInt("Height", a.heightPixels),extras.getInt("Width", a.widthPixels));
			else
				w=Math.min(extras.getInt("Height", a.heightPixels),extras.getInt("Width", a.widthPixels));
			
			// When w is not the stored Width, it grows by the amount the metrics width exceeds the
			// stored Height.
			if (w!=extras.getInt("Width", a.widthPixels) && (a.widthPixels-extras.getInt("Height", a.heightPixels))>0 )
				w=w+(a.widthPixels-extras.getInt("Height", a.heightPixels));
		}
		
		return w;
	}

	/**
	 * Redraws the waste. The bitmap behind it shows a fanned stack of the card under the top, and
	 * the separate Idescusup view shows the top card at the stack's left end.
	 */
	public void dcardes()
	{
		int fip;
		// n3 is the most fan steps a full waste can take, round(52/3)=17, and sep is the step in
		// pixels: six reference pixels scaled to the card width. For example, anchoc 90 gives
		// round(2.4)=2, so the stack starts 34 pixels in.
		final long n3=Math.round((double)pbaraja/3.0);
		final long sep=Math.round((double)(sepm*anchoc)/oancho);
		 
		desCan.drawColor(0, PorterDuff.Mode.CLEAR);
		
	    if (ncdes>1)
	    {
	    	// Every copy in the fan uses the picture of the card just under the top, decoded and
	    	// scaled to anchoc by altoc.
	    	Bitmap bmp=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(cardes[ncdes-2].getbitmapname(), "drawable",getPackageName()));
		    Matrix mtx=new Matrix();
		    mtx.postScale((float)anchoc/(float)bmp.getWidth(),(float)altoc/(float)bmp.getHeight());
		    bmp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),mtx,true);
		    for (int desi=0;desi<ncdes-1;desi++) 
		    { 
		    	 // One copy is drawn per three cards, at desi 0, 3, 6 and so on, each sep further
		    	 // left; fip is desi/3 for those indexes.
		    	 fip=(int)Math.round((double)desi/3.0);
		    	 if (desi%3==0)
		    	 	desCan.drawBitmap(bmp,(int)(n3*sep-fip*sep-0*Math.round((double)anchoc*0.16)),0,null);
		    }
		    
		    Idescu.invalidate();
	    }
	    		    
		if (ncdes>0)
		{
			
			int os=(int)((double)anchoc*0.25);
			int sums=Imonton.getLayoutParams().width+cpad*3;
			LayoutParams parametros = (LayoutParams)Idescusup.getLayoutParams();
			// The top card's left margin uses the same base as Idescu (os plus the stock width
			// plus three paddings) plus n3*sep, less one step per three cards. With sep 2 and
			// ncdes 4 it sits at 34-2=32, on the leftmost copy, which is drawn at desi 3.
			parametros.setMargins(os+(int)(sums+n3*sep-Math.round((double)(ncdes-1)/3.0)*sep),
					montony()+cpad, 0, 0);
			Idescusup.setImageResource(getResources().getIdentifier(cardes[ncdes-1].getbitmapname(), "drawable",getPackageName()));
			Idescusup.setLayoutParams(parametros);
			Idescusup.setPadding(cpad,cpad,cpad,cpad);
			Idescusup.setVisibility(View.VISIBLE);
		}
		else
		{
			Idescusup.setVisibility(View.GONE);
		}
	    
	}

	
	/**
	 * Redraws the stock as one card back per three cards, stepping left from n3*sep. It then moves
	 * the clickable Imontonsup one step further left than the last back drawn.
	 */
	public void dcarmon()
	{
		// n3 is round(25/3) = 8 steps, the same 8 steps onCreate uses when sizing Imonton's width.
		final long n3=Math.round((double)(pbaraja-27)/3.0);
		final long sep=Math.round((double)(sepm*anchoc)/oancho);
		int os=(int)(anchoc*0.25);
		
	    monCan.drawColor(0, PorterDuff.Mode.CLEAR);

	    for (int desi=0;desi<Math.round((double)ncmon/3.0);desi++) 
	    	{
	    		monCan.drawBitmap(rback,(int)(n3*sep-desi*sep),0,null);
	    		
	    	}
	    
	    Imonton.invalidate(); 
	    
		LayoutParams parametros = (LayoutParams)Imontonsup.getLayoutParams();
		    
		// With sep 2 and 24 cards, eight backs are drawn at 16 down to 2 and the top view lands at
		// 0. With one card none are drawn, since round(1/3) is 0, and the view sits at 16.
		parametros.setMargins((int)((os+cpad)+(n3*sep-Math.round((double)ncmon/3.0)*sep)),montony()+cpad, 0, 0);
		Imontonsup.setImageBitmap(rback);
		
		// An empty stock hides both views; a stock with cards, after an undo or a load, shows them.
		if (ncmon==0)
		{
			Imontonsup.setVisibility(View.GONE);
			Imonton.setVisibility(View.GONE);
		}
		else
		{
			Imontonsup.setVisibility(View.VISIBLE);
			Imonton.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Clears the fill of a view's background, which must be a GradientDrawable like the ones
	 * onCreate installs on the stock top and tableau views. Both version branches read the
	 * background the same way.
	 */
	@SuppressWarnings("deprecation")
	public void setBackgroundEmpty(ImageView im)
	{
		 Drawable d;

		 if (Build.VERSION.SDK_INT >= 16 )
			 d=im.getBackground();
		 else
			 d=im.getBackground();
		        
         ((GradientDrawable)d).setColor(Color.TRANSPARENT);		
	}

	/**
	 * Fills that GradientDrawable background with the given colour; recomienda and carga use cyan
	 * to mark the hinted card.
	 */
	@SuppressWarnings("deprecation")
	public void setBackgroundColor(ImageView im, int c)
	{
		 Drawable d;

		 if (Build.VERSION.SDK_INT >= 16 )
			 d=im.getBackground();
		 else
			 d=im.getBackground();
		        
         ((GradientDrawable)d).setColor(c);		
	}

	public void mostrarmarc()
	{

	}
	
	public void dcarf(boolean animar)
	{

	}

	/**
	 * Positions every tableau view and chooses face or back: a card still covered shows rback, an
	 * exposed card shows its face, and played or unused slots are hidden.
	 */
	public void dcarmes()
	{
		int lft,sepv,top;
		int h=(altoc+cpad*2);
		double p,centrado;
		double escala=1.0;
        double escorigen=0.65;

        // In landscape the rows sit lower in the free space, at 0.65 of it, or 0.8 when the width
        // is at least 1.85 times the height. Above a 1.45 ratio, the height reserved for the last
        // row shrinks to escorigen of a card. Portrait uses 93% of the height and centres the
        // rows.
        if (oland)
        {
        	if ((double)Width()/(double)Height()>=1.85)
            	escorigen=0.8;
        	
        	if ((double)Width()/(double)Height()>1.45)
        		h=(int)(altoc*escorigen+cpad*2);
        }
        else
        	escala=0.93;
        
        // Gap between cards: twice the padding when ten padded cards fit the width. Otherwise it
        // is the leftover width split over nine gaps, computed in whole pixels, which can be
        // negative and then overlaps the cards.
        if (Width()-(anchoc+cpad*2)*nmonts>0)
        	p=cpad*2;
    	else
	    	p=(Width()-(cpad*2)-(anchoc*nmonts))/(nmonts-1);
		
		Depuracion2("dcm_TP:"+Height()+" "+getStatusBarHeight(),false);

		for (int fi=0;fi<nfilas;fi++)
	    	for (int co=0;co<nmonts-(nfilas-1-fi);co++){
	    		if (cartam[fi][co].valor>0 )		{
					if (fi!=nfilas-1 && (cartam[fi+1][co].valor>=1 || cartam[fi+1][co+1].valor>=1))
						Icartasm[fi][co].setImageBitmap(rback);
	    			else
	    				Icartasm[fi][co].setImageResource(getResources().getIdentifier(cartam[fi][co].getbitmapname(),"drawable",getPackageName()));
	    			
	    			// centre each row horizontally when there is room
	    			centrado=((double)(Width()-cpad*2)-((double)(anchoc*(nmonts-(nfilas-1-fi)))+(double)(nmonts-(nfilas-fi))*p))/2.0;
	    			
	    			// Each row has one more column than the row above and, when centred, starts
	    			// half a step, (anchoc+p)/2, further left. That places the card at (fi,co)
	    			// midway over its two covering cards.
	    			if (centrado>0)
	    				lft=(int)(centrado+(double)co*(anchoc+p));
	    			else
	    				lft=(int)((double)co*(anchoc+p));

	    			// Row spacing divides the free height by nmonts-1 and is capped at 0.7 of a
	    			// card height. With 1488 free pixels, h 138 and altoc 130, (1488-138)/9 = 150
	    			// is capped to 91.
	    			sepv=(int)(((double)(Height()-getStatusBarHeight())*escala-h)/(double)(nmonts-1));
	    			if (sepv>altoc*0.7)
	    				sepv=(int)(altoc*0.7);

					// top is the space left after the rows' span, (nfilas-1)*sepv+h, scaled by
					// escorigen in landscape or halved in portrait. Continuing the example,
					// (1488-411)/2 = 538, giving rows at 538, 629, 720 and 811.
					if (oland)
						top=(int)(((double)(Height()-getStatusBarHeight())*escala-(double)((nfilas-1)*sepv+h))*escorigen);
					else
						top=(int)(((double)(Height()-getStatusBarHeight())*escala-(double)((nfilas-1)*sepv+h))/2.0);

					top=top+sepv*fi;
	    			
					LayoutParams parametros = (LayoutParams)Icartasm[fi][co].getLayoutParams();

					parametros.setMargins(lft,top, 0, 0);
		    		
					Icartasm[fi][co].setLayoutParams(parametros);
					
					Icartasm[fi][co].setVisibility(View.VISIBLE);
	    		}
	    		else
	    			Icartasm[fi][co].setVisibility(View.GONE);
	    	}
	}

	/**
	 * Deals a new shuffle when asked and clears the hint position; tableau views are not touched
	 * here.
	 */
	public void nuevo2(boolean cartas){
		if (cartas)	{
		    barajar();
			}
		
	    recm=-1;
	    recc=-1;

	}

	/**
	 * Refreshes the time, moves and points labels from tiempo, movs and puntos.
	 */
	public void partida()
	{
		((TextView) findViewById(R.id.textTiempo)).setText(getString(R.string.tiempo)+" "+tiempo );
		((TextView) findViewById(R.id.textMovimientos)).setText(getString(R.string.movimientos)+" "+movs );
		((TextView) findViewById(R.id.textPuntos)).setText(getString(R.string.puntos)+" "+puntos);

	}

	/**
	 * Ends the game. It stops the clock, updates the counters and records inherited from
	 * recordutils, and when signed in submits leaderboard scores and unlocks achievements. It then
	 * leaves at once in demo mode, or saves the records and, after a win, shows a dialog whose
	 * button exits. mostrarerr false skips all counting.
	 */
	public void ganpar(boolean mostrarerr, boolean ganada)
	{
		long ppp;
		
		if (timer!=null)
		{
			timer.cancel();
			timer=null;
		}

       // ppp is the sum of the pending won and lost counters. Submissions of the game counts
       // happen only while it is 0; otherwise the matching p-prefixed pending counter grows
       // instead.
       ppp=ppargan+pparper;

		if (!demostracion && mostrarerr)
		{
			npar++;
			spnpar++;

	        if (isSignedIn() && leido==0 && initcpu>=minrec && ppp==0)
	        	Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_played_matches), npar) ;
	        else
		    	pnpar++;
		}
		
		String msgganp=getString(R.string.ganaspartida);
		String msgperp=getString(R.string.pierdespartida);
		
		if (!ganada)
		{
			msgganp=msgperp;
			
			if (!demostracion && mostrarerr)
			{
				parper++;
				spparper++;

				if (isSignedIn() && leido==0 && initcpu>=minrec && ppp==0)
				{
					Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_matches), parper) ;
					Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_matches), pargan) ;
				}
				else
					pparper++;
			}
		}
		else
			{
				if (!demostracion && mostrarerr)
				{
					if (isSignedIn())
					{
						// The thresholds nest, so a 25-second win unlocks all three time
						// achievements.
						if (tiempo<=30)
				        	Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_30_seconds)) ;
						if (tiempo<=45)
				        	Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_45_seconds)) ;
						if (tiempo<=60)
				        	Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_60_seconds)) ;
					}
					pargan++;
					sppargan++;

					if (isSignedIn() && leido==0 && initcpu>=minrec && ppp==0)
					{
						Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_matches), parper) ;
						Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_matches), pargan) ;
					}
					else
						ppargan++;
					
					if (isSignedIn())
					{
				    	Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_match)) ;
						
						if (leido==0 && initcpu>=minrec)
				    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_win_200_matches), pargan) ;
					}

		        	// Each record has three copies: plain, sp- and p-prefixed. A stored value
		        	// equal to defrec2 is always replaced. If the p copy still equals defrec2 and
		        	// the submit conditions hold, the time goes to the leaderboard and p stays
		        	// unchanged; otherwise the time is stored in p.
		        	if (tiempo<mejtmp || mejtmp==defrec2)
					{
						mejtmp=tiempo;
					}
		        	if (tiempo<spmejtmp || spmejtmp==defrec2)
					{
						spmejtmp=tiempo;
					}
		        	if (tiempo<pmejtmp || pmejtmp==defrec2)
					{
			        	if (isSignedIn() && leido==0 && initcpu>=minrec && pmejtmp==defrec2)
				    		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_best_time), tiempo) ;
				        else
				        	pmejtmp=tiempo;
					}
		        	if (movs<mejmov || mejmov==defrec2)
					{
						mejmov=movs;
					}
		        	if (movs<spmejmov || spmejmov==defrec2)
					{
						spmejmov=movs;
					}
		        	if (movs<pmejmov || pmejmov==defrec2)
					{
			        	if (isSignedIn() && leido==0 && initcpu>=minrec && pmejmov==defrec2)
				    		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_fewer_movements), movs) ;
				        else
				        	pmejmov=movs;
					}
		        	// Worst time and most moves grow on any larger value, with no defrec2 test.
		        	if (tiempo>pertmp)
					{
						pertmp=tiempo;
					}
		        	if (tiempo>sppertmp)
					{
						sppertmp=tiempo;
					}
		        	if (tiempo>ppertmp)
					{
			        	if (isSignedIn() && leido==0 && initcpu>=minrec && ppertmp==defrec2)
				    		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_worst_time), tiempo) ;
						else
				        	ppertmp=tiempo;
					}
		        	if (movs>permov)
					{
						permov=movs;
					}
		        	if (movs>sppermov)
					{
						sppermov=movs;
					}
		        	if (movs>ppermov)
					{
			        	if (isSignedIn() && leido==0 && initcpu>=minrec && ppermov==defrec2)
				    		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_more_movements), movs) ;
				        else
				        	ppermov=movs;
					}
				}
			}
		
        if (!demostracion && mostrarerr && isSignedIn())
        {
            if (leido==0 && initcpu>=minrec)
            {
				// The percentage achievements need at least 200 games: with npar 200, more than
				// 100 wins unlocks the first and more than 150 the second.
				if (npar>=200 && pargan>npar/2)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_50p_matches)) ;
		        
				if (npar>=200 && pargan>(double)npar*0.75)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_75p_matches)) ;
            }
    	    
		    // ppuntuacion 1 selects the small-point scoring of juega and pasamonton, with
		    // thresholds 25, 50 and 100. Any other value uses the 100-per-card scoring, with
		    // thresholds in the tens of thousands.
		    if (ppuntuacion==1)
		    {
				if (puntos>=25)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_more_than_25_classic_points)) ;
				
				if (puntos>=50)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_more_than_50_classic_points)) ;
				
				if (puntos>=100)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_more_than_100_classic_points)) ;
		    }
    	    else
    	    {
				if (puntos>=20000)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_more_than_20000_modern_points)) ;

				if (puntos>=35000)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_more_than_35000_modern_points)) ;

				if (puntos>=50000)
		    		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_more_than_50000_modern_points)) ;
    	    }

        }

        if (!demostracion && mostrarerr)
        {
        	if (ppuntuacion==1)
        		ctotpto+=puntos;
        	else 
        		mtotpto+=puntos;
        	if (ppuntuacion==1)
        		spctotpto+=puntos;
        	else 
        		spmtotpto+=puntos;

        	if (ppuntuacion==1)
        	{
	        	if (puntos>cmejpto || cmejpto==defrec2)
				{
					cmejpto=puntos;
				}
	        	if (puntos>spcmejpto || spcmejpto==defrec2)
				{
					spcmejpto=puntos;
				}
	        	if (puntos>pcmejpto || pcmejpto==defrec2)
				{
		        	if (isSignedIn() && leido==0 && initcpu>=minrec && pcmejpto==defrec2)
			    		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_classic_best_score), puntos) ;
			        else
			        	pcmejpto=puntos;
				}
	        	if (isSignedIn() && leido==0 && initcpu>=minrec)
	        		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_total_classic_points), ctotpto) ;
		        else
		        	pctotpto+=puntos;
	        	if (isSignedIn() && (int)ctotpto>0 && leido==0 && initcpu>=minrec)
	        		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_achieve_10000_classic_points), (int)ctotpto) ;
        	}
	        else
	        {
	        	if (puntos>mmejpto || mmejpto==defrec2)
				{
					mmejpto=puntos;
				}
	        	if (puntos>spmmejpto || spmmejpto==defrec2)
				{
					spmmejpto=puntos;
				}
	        	if (puntos>pmmejpto || pmmejpto==defrec2)
				{
		        	if (isSignedIn() && leido==0 && initcpu>=minrec && pmmejpto==defrec2)
			    		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_modern_best_score), puntos) ;
			        else
			        	pmmejpto=puntos;
				}
	        	if (isSignedIn() && leido==0 && initcpu>=minrec)
	        		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_total_modern_points), mtotpto) ;
		        else
		        	pmtotpto+=puntos;
	        	// Steps for the large total achievement count thousands of points. The cast binds
	        	// before the division, so a total of 12345 gives 12 steps.
	        	if (isSignedIn() && (int)mtotpto/1000>0 && leido==0 && initcpu>=minrec)
	        		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_achieve_10000000_modern_points), (int)mtotpto/1000) ;
	        }
        }

        
		// A demo leaves without saving records or showing a dialog. After a loss no dialog is
		// shown here.
		if (demostracion) {
	    	salir();
		}
		else
		{
        	if (mostrarerr)
				guardrecords(true);
            
            if (ganada)
            {
	  			AlertDialog.Builder builder = new AlertDialog.Builder(this);

	  			builder.setMessage(msgganp)
	  		    .setCancelable(false)
	  		    .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
	  		           public void onClick(DialogInterface dialog, int id) {
	 					salir();
	  		           }
	  		        });

	  			alertDialog = builder.create();
	  			if (!isFinishing())
	  			alertDialog.show();
            }
		}	
	}

	/**
	 * Deals a new game. mant true also clears the selection highlight and redraws every view from
	 * the fresh deal; mant false only deals, for a caller that overwrites the state by loading.
	 */
	public void nuevo3(boolean mant){
    	
        if (mant && selm!=-1 && selc!=-1)
			setBackgroundEmpty(Icartasm[selm][selc]);
			
		nuevo2(true);
        
		if (mant){
		    selm=-1;
			selc=-1;

	         for (int fi=0;fi<nfilas;fi++)
	        	 for (int co=0;co<nmonts-(nfilas-1-fi);co++) {
	        		 Icartasm[fi][co].setVisibility(View.GONE);
				}
	        
			dcarmes();
			
			dcarmon();
			
			dcardes();

			dcarf(false);
			
			partida();
		}
	}
	
	/**
	 * Returns true when the game is over. If all three peaks are gone it returns at once, with no
	 * dialog. Otherwise it returns true only when no exposed card is adjacent to the waste top or
	 * to any card still in the stock, and in that case it asks the player through a dialog.
	 */
	private boolean esfinal()
	{
		boolean salida=false;
		 int i;
		 
		 if (cartam[0][0].valor<1 && cartam[0][3].valor<1 && cartam[0][6].valor<1)
		 {
			 return true;
		 }
		 else
		 {
	 
		 salida=true;
		 for (int fi=0;fi<nfilas;fi++)
	    	for (int co=0;co<nmonts-(nfilas-1-fi);co++)
	    		if (cartam[fi][co].valor>0)	{
					// Exposed means in the last row, or with both covering slots below empty. The
					// stock loop checks every stock card, not only the top, so a card that a later
					// draw could match keeps the game open.
					if (fi==nfilas-1 || (cartam[fi+1][co].valor<1 && cartam[fi+1][co+1].valor<1))
					{
						if ((ncdes>0 && (cartam[fi][co].valor==Math.abs(cardes[ncdes-1].valor)-1 ||
		    			cartam[fi][co].valor==Math.abs(cardes[ncdes-1].valor)+1 ||
		    			(cartam[fi][co].valor==1 && Math.abs(cardes[ncdes-1].valor)==pbaraja/4 ||
		    			(cartam[fi][co].valor==pbaraja/4 && Math.abs(cardes[ncdes-1].valor)==1)))))
		    				salida=false;
		    			for (i=0;i<ncmon;i++)
		    				if (cartam[fi][co].valor==Math.abs(carmon[i].valor)-1 ||
		    			cartam[fi][co].valor==Math.abs(carmon[i].valor)+1 ||
		    			(cartam[fi][co].valor==1 && Math.abs(carmon[i].valor)==pbaraja/4 ||
		    			(cartam[fi][co].valor==pbaraja/4 && Math.abs(carmon[i].valor)==1)))
		    				salida=false;
					}
	    		}
		 
	    // The positive button only closes the dialog and leaves the player in the game; the
	    // negative one records the loss and exits.
	    if (salida){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
  			builder.setMessage(getString(R.string.pierdespartida))
		    .setCancelable(false)
		    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }
		        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
	   		           public void onClick(DialogInterface dialog, int id) {
	   		        	ganpar(true,false);
	   					salir();   		        	
	   		           }
	   		        });
  			alertDialog = builder.create();
  			if (!isFinishing()) 
  				alertDialog.show();
	    }
		 }
	    
	    return salida;
	}
	
	/**
	 * Clears the selection highlight from whichever view it names and resets selm and selc to -1.
	 */
	private void borrasel()
	{
		if (selm!=-1 )
		{
			if (selc!=-1)
				setBackgroundEmpty(Icartasm[selm][selc]);
		}
		else 
		{
			// With selm -1, selc 10 means the waste top and 100 the stock top; -1 with -1
			// highlights nothing.
			if (selc==10 )
				setBackgroundEmpty(Idescusup);
			else
				if (selc==100)
					setBackgroundEmpty(Imontonsup);
		}

		selm=-1;
		selc=-1;

	}

	/**
	 * Same as borrasel but for the hint: removes the cyan mark from the hinted tableau card or
	 * stock top and resets recm and recc.
	 */
	private void borrarec()
	{
		if (recm!=-1 )
		{
			if (recc!=-1)
				setBackgroundEmpty(Icartasm[recm][recc]);
		}
		else 
		{
			if (recc==100)
				setBackgroundEmpty(Imontonsup);
		}

		recm=-1;
		recc=-1;

	}
	
	/**
	 * Resets score, streak, moves, clock and vuelta, then deals. car true means a load follows, so
	 * nuevo3 gets false and skips the redraw.
	 */
	public void nuevo(boolean car){
		
        puntos=0;
        apuntos=0;
		movs=0;
		tiempo=0;
		vuelta=1;
		  
        nuevo3(!car);
	}

    /**
     * Scales both bitmaps to exactly anchoc by altoc and draws the second over the first with
     * filtering, producing the card back with its overlay.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        
        Matrix mtx=new Matrix();
        mtx.postScale((float)((double)anchoc*1.0/(double)bmp1.getWidth()),(float)((double)altoc*1.0/(double)bmp1.getHeight()));
        Matrix mtx2=new Matrix();
        mtx2.postScale((float)((double)anchoc*1.0/(double)bmp2.getWidth()),(float)((double)altoc*1.0/(double)bmp2.getHeight()));

        Canvas c=new Canvas(bmOverlay);
        c.drawBitmap(bmp1, mtx, paint);
        c.drawBitmap(bmp2, mtx2, paint);
 
        return bmOverlay;
    }

    // vertical position of the stock and waste piles
    private int montony()
    {
    	// h is one padded card. The spacing and top computed below repeat dcarmes's, except that h
    	// never shrinks on wide landscape screens.
    	int h=(altoc+cpad*2);
    	int sepv,top;
    	double escala=1.0;
	    double escorigen=0.65;

    	if (oland)
    	{
        	if ((double)Width()/(double)Height()>=1.85)
        		escorigen=0.8;
	    }
    	else
    		escala=0.93;

    	sepv=(int)(((double)(Height()-getStatusBarHeight())*escala-h)/(double)(nmonts-1));
    	if (sepv>altoc*0.7)
    		sepv=(int)(altoc*0.7);

    	if (oland)
    		top=(int)(((double)(Height()-getStatusBarHeight())*escala-(double)(sepv*(nfilas-1)+h))*escorigen);
    	else
    		top=(int)(((double)(Height()-getStatusBarHeight())*escala-(double)(sepv*(nfilas-1)+h))/2.0);

    	// In landscape the stock row sits centred in the gap above the tableau, at (top-h)/2.
    	if (oland)
    		return (top-h)/2;

    	// In portrait it sits below the tableau, the same distance from the bottom. With 1488 free
    	// pixels, top 538 and h 138, (538-138)/2 = 200, and the result is 1488-200-138 = 1150,
    	// below the last row, which ends at 949.
    	return (int)((double)(Height()-getStatusBarHeight())*escala-(double)((top-h)/2)-h);
    }
    
	/**
	 * Keeps only the interstitial counters across recreation; game state is kept by the "Root"
	 * autosave that onPause writes.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("anuncioi", anuncioi);
		outState.putBoolean("anunciof", anunciof);
	}
	
    /**
     * Builds the whole screen in code from preferences and screen size: sounds, card size, card
     * back, background, labels, the stock and waste views, and one ImageView per tableau slot. It
     * then deals or loads the manual save, or leaves cargar set so onResume restores the autosave.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

		 setContentView(R.layout.activity1);
		 HandlerOrd = new Handler();

		// From API 21 the pool is built with sonification attributes; older systems use the music
		// stream. Both allow three streams.
		if (Build.VERSION.SDK_INT >= 21 ) {
			AudioAttributes audioAttrib = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

			SoundPool.Builder builder= new SoundPool.Builder();
			builder.setMaxStreams(3);
			builder.setAudioAttributes(audioAttrib);
			soundPool= builder.build();
		}
		else{
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		}

		// soundPool.load returns sound ids, which are kept so psonido can map a raw resource to
		// its loaded sound.
		sbaza=soundPool.load(this, R.raw.baza, 1);
		sechar=soundPool.load(this, R.raw.echar, 1);
		serror=soundPool.load(this, R.raw.error, 1);
		spasar=soundPool.load(this, R.raw.pasar, 1);
		
		SharedPreferences preferencias = getSharedPreferences("Tripeaks", Context.MODE_PRIVATE);

		 Bundle extras = getIntent().getExtras();

		// A recreated activity takes the counters from its saved state; a fresh start takes them
		// from the intent extras.
		if (savedInstanceState != null) {
			anuncioi=savedInstanceState.getInt("anuncioi",0);
			anunciof=savedInstanceState.getBoolean("anunciof",false);
		}
		else {
			anuncioi = extras.getInt("Anuncioi", 0);
			anunciof = extras.getBoolean("Anunciof", false);
		}

	   	Depuracion2("mllad1:"+anuncioi+" "+anunciof,false);
		// With anuncioi 0 and anunciof false, the first loaded of interstitial and interstitial4
		// is shown and anuncioi becomes 2. If neither is loaded, or anunciof is set, anuncioi
		// becomes 1.
		if (anuncioi==0 && !anunciof)
	   	{
	   		if (interstitial.isLoaded()) 
	   		{
	   			interstitial.show();
	   			anuncioi=2;
	   		}
	   		else if (interstitial4.isLoaded()) 
	   		{
	   			interstitial4.show();
	   			anuncioi=2;
	   		}
	   		else
	   			anuncioi=1;
	   	}
			else if (anuncioi==0)
				anuncioi=1;


		String Tcartapref=preferencias.getString("TCarta", "Auto");
	    // Rootncartas is nonzero while an autosave of an unfinished game exists: graba("Root")
	    // stores 52 there, and salir stores 0.
	    int ncartas = preferencias.getInt("Rootncartas", 0);
	    boolean cargarroot  = extras.getBoolean("Cargar", false);
		demostracion= extras.getBoolean("Demo", false);

		 // The scoring preference applies only to a fresh game; loaded games bring their own
		 // ppuntuacion.
		 if (((ncartas==0 && !cargarroot))){
				ppuntuacion = preferencias.getInt("Ppuntuacion", 1);
			}
            
      	// oland is true when the width is at least the height.
      	if (Width()<Height())
      		oland=false;
      	else
      		oland=true;

      	cargaconf();

			Depuracion2( "onC:" + oland + " " + Width() + " " + Height(), false);

		// Card height: "Auto" and "Original" fit about 10.48 card widths across the screen, while
		// a number fits 10.24 widths scaled by that percent. A width of 1080 gives
		// 1080/10.48*313/225, about 143; "Original" also caps the height at the reference 313.
		if (Tcartapref.equals("Auto") || Tcartapref.equals("Original"))
		{
			IntTcarta=0;
			altoc=(int)((double)(Width())/10.48/oancho*oalto);

		}
		else
		{
			IntTcarta=Integer.parseInt(Tcartapref);

			altoc=(int)((double)(Width())/10.24*IntTcarta/100/oancho*oalto);
		}

		if (Tcartapref.equals("Original"))
		{
			if (altoc>oalto)
				altoc=(int)oalto;
		}

    	// The width follows from the truncated height, and the padding is 3.5% of the height. The
    	// height is then rederived from the truncated width so the ratio stays 225:313: a height
    	// of 143 gives width 102, padding 5 and height 141.
    	anchoc=(int)((double)altoc/oalto*oancho);

      	cpad=(int)((double)altoc*0.035);
      	altoc=(int)((double)anchoc/oancho*oalto);
      	
      	// Text unit: a 36th of the larger of 90% of the width and the free height.
      	TSize=Math.max((int)((double)Width()*0.9),Height()-getStatusBarHeight());

	 TSize=TSize/36;
		 
	 // escrespecto scales the portrait label margins to the free height, at 0.0021 per pixel.
	 double escrespecto=((double)Height()-getStatusBarHeight())*0.0021;


	  int rrodorso;
	      
	  // cdorso picks the back colour; any value other than 1 to 6 gives the default back.
	  if (cdorso==1)
	      	rrodorso=R.drawable.brojo;
	      else if (cdorso==2)
	    	  rrodorso=R.drawable.bazul;
	      else if (cdorso==3)
	    	  rrodorso=R.drawable.bverde;
	      else if (cdorso==4)
	    	  rrodorso=R.drawable.bverde2;
	      else if (cdorso==5)
	    	  rrodorso=R.drawable.bvioleta;
	      else if (cdorso==6)
	    	  rrodorso=R.drawable.bpistacho;
	        else 
	    	  rrodorso=R.drawable.borig;

		// Unless nofiligrana is set, the back gets an overlay chosen by card height: 100 or less,
		// under 150, or larger. With it set, the plain back is only scaled to the card size.
		if (!nofiligrana)
		{

			 if (altoc<=100)
				 rback=overlay(BitmapFactory.decodeResource(getResources(),rrodorso),BitmapFactory.decodeResource(getResources(),R.drawable.bdib100));
			 else if (altoc<150)
				 rback=overlay(BitmapFactory.decodeResource(getResources(),rrodorso),BitmapFactory.decodeResource(getResources(),R.drawable.bdib150));
			 else
				 rback=overlay(BitmapFactory.decodeResource(getResources(),rrodorso),BitmapFactory.decodeResource(getResources(),R.drawable.bdib));
		}
		else
		{
			Bitmap bb=BitmapFactory.decodeResource(getResources(),rrodorso);
		    Matrix mtx=new Matrix();
	        mtx.postScale((float)((double)anchoc*1.0/(double)bb.getWidth()),(float)((double)altoc*1.0/(double)bb.getHeight()));
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);

			rback=Bitmap.createBitmap(anchoc, altoc, bb.getConfig());

			Canvas c=new Canvas(rback);
			c.drawBitmap(bb, mtx, paint);
		}

        RelativeLayout rl = (RelativeLayout)findViewById(R.id.LayoutP);    
        rl.setBackgroundColor(	ctapete==1?Color.rgb(190,190,190):
        						ctapete==2?Color.rgb(35,67,118):
                 				ctapete==3?Color.rgb(55,100,67):
                 				ctapete==4?Color.rgb(90,28,49):
                				ctapete==5?Color.rgb(92,34,33):
                					Color.rgb(0, 128, 128));
        // The context menu on the layout is the game menu, opened by the menu icon and by the MENU
        // key.
        registerForContextMenu(rl); 

      	int cpuntos=(cmarcador==1?Color.rgb(0, 0, 0):Color.rgb(255, 255, 255));
	 	
	      ((TextView) findViewById(R.id.textPuntos)).setTextColor(cpuntos);
	      ((TextView) findViewById(R.id.textMovimientos)).setTextColor(cpuntos);
	      ((TextView) findViewById(R.id.textTiempo)).setTextColor(cpuntos);

	      ((TextView) findViewById(R.id.buttonUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)TSize*0.7));
	      findViewById(R.id.buttonUndo).getLayoutParams().height=(int)((double)TSize*1.5);
	      findViewById(R.id.buttonUndo).getLayoutParams().width=TSize*5;

	      ((TextView) findViewById(R.id.textPuntos)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)TSize*0.6));
	      ((TextView) findViewById(R.id.textMovimientos)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)TSize*0.6));
		  ((TextView) findViewById(R.id.textTiempo)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)TSize*0.6));
		  ((TextView) findViewById(R.id.TV_NCartas)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)TSize*0.55));

	    // On screens at least 1.85 times wider than tall, the menu icon gets a bottom margin of
	    // the free height less the icon height and 1.2% of the free height.
	    if (oland && (double)Width()/(double)Height()>=1.85)
	    {
			int miconsize=BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getHeight();

	    	LayoutParams parametros = (LayoutParams)findViewById(R.id.imenu).getLayoutParams();

	    	parametros.setMargins(0,0,0, (int)((Height()-getStatusBarHeight())-miconsize-(Height()-getStatusBarHeight())*0.012));

	    }

		(findViewById(R.id.imenu)).setVisibility(View.VISIBLE);
		
		undo=null;
        
        // The card objects are made once here; barajar and carga only rewrite their fields.
        for(int i=0;i<pbaraja;i++)
        	carta[i]=new tcarta(0,0);

       Imonton=new ImageView(this);
 	   rl.addView(Imonton);
	   // The width fits one card plus the 8 fan steps that dcarmon draws, plus padding.
	   Imonton.getLayoutParams().width=(int)(anchoc+Math.round((double)(pbaraja-27)/3.0)*Math.round((double)(sepm*anchoc)/oancho)+cpad*2); 

	   Imonton.getLayoutParams().height=altoc+cpad*2;
	   
	   LayoutParams parametros = (LayoutParams)Imonton.getLayoutParams();
	    
	   int os=(int)((double)anchoc*0.25);
	   // sums is the waste's left edge: the stock's left margin and width plus three paddings.
	   // dcardes rebuilds the same value for the top card.
	   int sums=os+Imonton.getLayoutParams().width+cpad*3;
			   
	   parametros.setMargins(cpad+os,montony()+cpad, 0, 0);
	    
	   Imonton.setLayoutParams(parametros);
	   
	   Imonton.setPadding(cpad,cpad,cpad,cpad);
	    
	   Imonton.setOnClickListener(this);
	   // Imonton and Imontonsup share id 1001, so a tap on either reaches the stock branch of
	   // juega.
	   Imonton.setId(1001);
	   
	   Imontonsup=new ImageView(this);
	 	   rl.addView(Imontonsup);
	 	   Imontonsup.getLayoutParams().width=anchoc+cpad*2;
		   Imontonsup.getLayoutParams().height=altoc+cpad*2;

  		   GradientDrawable gd = new GradientDrawable();

	        gd.setCornerRadius((float)((double)altoc/(double)18));
	        
	        if (Build.VERSION.SDK_INT >= 16 )
		    	Imontonsup.setBackground(gd);
		    else
		    	Imontonsup.setBackgroundDrawable(gd);
		        
	        setBackgroundEmpty(Imontonsup);

	   Imontonsup.setOnClickListener(this);
	   
	   Imontonsup.setId(1001);
	   Imontonsup.setPadding(cpad,cpad,cpad,cpad);

	   Idescu=new ImageView(this);
		   rl.addView(Idescu);

		   Idescu.getLayoutParams().height=altoc+cpad*2;
		   Idescu.getLayoutParams().width=(int)(anchoc+Math.round((double)pbaraja/3.0)*Math.round((double)(sepm*anchoc)/oancho)+cpad*2);

		   parametros = (LayoutParams)Idescu.getLayoutParams();
		    
		   parametros.setMargins(sums,montony()+cpad, 0, 0);
		    
		   Idescu.setLayoutParams(parametros);
		   
		   Idescu.setPadding(cpad,cpad,cpad,cpad);
		   
	 	   Idescusup=new ImageView(this);
		   
		 	   rl.addView(Idescusup);
		 	   Idescusup.getLayoutParams().width=anchoc+cpad*2;
			   Idescusup.getLayoutParams().height=altoc+cpad*2;
	        
		       Idescusup.setOnClickListener(this);
		       
		       // Id 1002 matches no branch of juega, so taps on the waste top do nothing.
		       Idescusup.setId(1002);
			   
		    // The fan bitmaps are the views' widths without padding and one card high; dcardes and
		    // dcarmon draw into them through desCan and monCan.
		    desBmp=Bitmap.createBitmap(Idescu.getLayoutParams().width-cpad*2, altoc, Bitmap.Config.ARGB_8888);
		    desCan=new Canvas(desBmp);
		    
		    Idescu.setImageBitmap(desBmp);

			monBmp=Bitmap.createBitmap(Imonton.getLayoutParams().width-cpad*2, altoc, Bitmap.Config.ARGB_8888);
		    monCan=new Canvas(monBmp);
	    
		    Imonton.setImageBitmap(monBmp);
		
	      // fil counts the labels placed so far, and each label's margin shifts by 0.75 TSize per
	      // visible label before it, so the shown labels stack without gaps whichever ones are
	      // hidden.
	      int fil=0;
			if (!mostmp)
			{
				(findViewById(R.id.textTiempo)).setVisibility(View.GONE);
			}
			else
			{
	    		fil++;
			    parametros = (LayoutParams)(findViewById(R.id.textTiempo)).getLayoutParams();
			    if (oland)
			    	parametros.setMargins((int)(Width()*0.8),0, 0,(int)((Height()-getStatusBarHeight()-TSize*0.75*fil-cpad*2.5))); 
			    else
			    	parametros.setMargins((int)(15*escrespecto),0, 0,0+(int)(6*escrespecto));
			}
			
			if (!mosmov)
				(findViewById(R.id.textMovimientos)).setVisibility(View.GONE);
				else
				{
		    		fil++;
				    parametros = (LayoutParams)(findViewById(R.id.textMovimientos)).getLayoutParams();
				    if (oland)
				    	parametros.setMargins((int)(Width()*0.8),0, 0,(int)((Height()-getStatusBarHeight()-TSize*0.75*fil-cpad*2.5)));
				    else
				    	parametros.setMargins((int)(15*escrespecto),0, 0,0+(int)(6*escrespecto+TSize*0.75*(fil-1)));
				}
			if (!mospto)
				(findViewById(R.id.textPuntos)).setVisibility(View.GONE);
			else
			{
	    		fil++;
			    parametros = (LayoutParams)(findViewById(R.id.textPuntos)).getLayoutParams();
			    if (oland)
			    	parametros.setMargins((int)(Width()*0.8),0, 0,(int)((Height()-getStatusBarHeight()-TSize*0.75*fil-cpad*2.5)));
			    else
			    	parametros.setMargins((int)(15*escrespecto),0, 0,0+(int)(6*escrespecto+TSize*0.75*(fil-1)));
			}
			if (pundo)
			{
			    fil++;
			    parametros = (LayoutParams)(findViewById(R.id.buttonUndo)).getLayoutParams();
			    if (oland)
			    	parametros.setMargins(0,0, (int)(Width()*0.2-TSize*5),(int)((Height()-getStatusBarHeight()-TSize*0.75*fil-TSize*1.5-cpad*2.5)));
			    else
			    	parametros.setMargins(0,0, (int)(TSize*2.4),0+(int)(8.7*escrespecto));
			}
			else
				(findViewById(R.id.buttonUndo)).setVisibility(View.GONE);
			
			// The stock count label sits at the stock's right end, just below the card row.
			parametros = (LayoutParams)(findViewById(R.id.TV_NCartas)).getLayoutParams();
			parametros.setMargins((int)((double)(os+Imonton.getLayoutParams().width+cpad)-(double)TSize*0.66),
					montony()+altoc+cpad*4,0,0);
			 findViewById(R.id.TV_NCartas).setPadding((int)((double)altoc*0.025),(int)((double)altoc*0.008),(int)((double)altoc*0.025),(int)((double)altoc*0.008));
		 
        
      	for(int fi=0;fi<nfilas;fi++)
      		for(int co=0;co<nmonts-(nfilas-1-fi);co++)
	        {
      			Icartasm[fi][co]=new ImageView(this);
      			rl.addView(Icartasm[fi][co]);
      			Icartasm[fi][co].getLayoutParams().width=anchoc+cpad*2; 

      			Icartasm[fi][co].getLayoutParams().height=altoc+cpad*2;

	      		GradientDrawable gd2 = new GradientDrawable();

      			gd2.setCornerRadius((float)((double)altoc/(double)18));

	      		if (Build.VERSION.SDK_INT >= 16 )
	      			Icartasm[fi][co].setBackground(gd2);
	      		else
	      			Icartasm[fi][co].setBackgroundDrawable(gd2);
	      		
	      		setBackgroundEmpty(Icartasm[fi][co]);
	      		
	      		Icartasm[fi][co].setOnClickListener(this);
	      		// Tableau ids encode the slot as fi*100+co, always under 1000, which juega decodes
	      		// back: id 207 is row 2, column 7.
	      		Icartasm[fi][co].setId(fi*100+co);
	      		Icartasm[fi][co].setPadding(cpad,cpad,cpad,cpad);
	        }

      	// No autosave is pending: start a fresh game, or, when the caller asked to load, deal and
      	// then overwrite the state with the manual save.
      	if (ncartas==0)
	        {
	    	   nuevo(cargarroot);
	        	
				if (cargarroot)
				{
            		carga("");
            		SharedPreferences.Editor editorp = preferencias.edit();

            		// Zeroing "ncartas" marks the manual save as used, so a later carga("")
            		// reports nothing to load and grabar no longer asks before overwriting.
            		editorp.putInt("ncartas", 0);
            		editorp.commit();
				}

	    	   // cargar false stops onResume from loading the autosave over the game just set up;
	    	   // the else branch leaves it set so onResume restores the autosave.
	    	   cargar=false;
	      }
	    else
	    	cargar=true;


      	salir=false;
       
	    (findViewById(R.id.imenu)).setOnClickListener(new OnClickListener() {    
    		public void onClick(View view) {
    			openContextMenu(findViewById(R.id.LayoutP));
    			Depuracion2(Width()+" "+Height(),false);
    			getPackageName().equals("com.selbeno.tripeaks_on");
    		}
    		});

       	Button b=(Button)findViewById(R.id.buttonUndo);
    	
    	b.setOnClickListener(new OnClickListener() {    
    		public void onClick(View view) {
    		  if (pundo) 
    	        deshacer(true);
    		}
    	});
		
	}
    
	/**
	 * Reverts the newest move on the undo stack. quitarsel true also clears highlights, redraws
	 * and plays a sound; false leaves the redraw to the caller, as the undo-all menu command does.
	 */
	void deshacer(boolean quitarsel)
	{
		if (undo!=null)
	    {
	    	if (quitarsel)
	    	{
	            borrasel();
	          
	            borrarec();
	    	}
	        // A stock draw is reverted by moving the waste top back onto the stock, and the stock
	        // views are shown again if the stock had been empty.
	        if (undo.selm==-1 && undo.selc==100)
	        {
	        	carmon[ncmon]=cardes[ncdes-1];
	        	
	        	if (ncmon==0 && quitarsel)
	        	{
					Imontonsup.setVisibility(View.VISIBLE);
					Imonton.setVisibility(View.VISIBLE);
	        	}
	        		
	        	ncmon++;
	        	ncdes--;
	        	    	
	        	movs--;
	          if (quitarsel)
	          {
	        	  dcarmon();
			    
			    dcardes();
			    
			    dncartas();
		      }
	        }
	        else
	        {
	        	// A tableau move is reverted by making the card's value positive again in its
	        	// slot. The same object is still on the waste, and decreasing ncdes takes it off.
	        	cartam[undo.selm][undo.selc].valor=-cartam[undo.selm][undo.selc].valor;
				ncdes--;
				
			    if (quitarsel){
			 		    
			    dcardes();
			    
			    dcarmes();
			    }
			    
			    movs--;
	        }
	      
	        // Score and streak go back to the values saved before the move.
	        apuntos=undo.apuntos;
	        puntos=undo.puntos;
	        
	        undo=undo.ant;	       
            if (quitarsel)
            {
            	psonido(R.raw.pasar);
    			partida();
            }

	    }
	}

	/**
	 * Reads display and play options from the "Tripeaks" preferences; defaults apply for missing
	 * keys.
	 */
	public void cargaconf()
	{
		SharedPreferences settings = getSharedPreferences("Tripeaks",0);
		pundo = settings.getBoolean("PUndo", true);
		pdescu = settings.getBoolean("Pdescu", false);
		sonido = settings.getBoolean("sonido", true);
	    mostmp = settings.getBoolean("mostmp", true);
	    mospto = settings.getBoolean("mospto", true);
	    mosmov = settings.getBoolean("mosmov", true);
	    mosncartas = settings.getInt("mosncartas",1);
		ctapete = settings.getInt("ctapete",0);
		cdorso = settings.getInt("cdorso",0);
		nofiligrana = settings.getBoolean("nofiligrana", false);
		cmarcador = settings.getInt("cmarcador",0);
	}
	
    
    /**
     * Restores a game saved by graba under the same key prefix, "" for the manual save or "Root"
     * for the autosave. It relinks the piles to the carta objects, rebuilds the undo stack,
     * redraws, and rechecks whether the game is already over. A prefix with no save only shows a
     * toast.
     */
    public void carga(String nombre)  {

        SharedPreferences settings = getSharedPreferences("Tripeaks", 0);
        
		if (settings.getInt(nombre+"ncartas", 0)==0)		
		    Toast.makeText(getApplicationContext(), getString(R.string.nocarga), Toast.LENGTH_SHORT).show();
		else
		{
			demostracion= settings.getBoolean(nombre+"demostracion", false);

			int pal,val;

			puntos=settings.getInt(nombre+"puntos", 0);
	        apuntos=settings.getInt(nombre+"apuntos", 0);
	        
	        ncdes=settings.getInt(nombre+"ncdes", 0);
	        ncmon=settings.getInt(nombre+"ncmon", 0);
	        
	        for (int i = 0; i < pbaraja; i++) {
					carta[i].valor=settings.getInt(nombre+"cartavalor"+i, 0);
					carta[i].palo=settings.getInt(nombre+"cartapalo"+i, 0);
			}

	        for (int i = 0; i < ncdes; i++)     {
	        			val=settings.getInt(nombre+"cardesvalor"+i, 0);
	        			pal=settings.getInt(nombre+"cardespalo"+i, 0);
	        			
	        			// Piles are relinked by finding the carta object with the same suit and
	        			// value. Played cards were saved with their negative value in both places,
	        			// so they still match.
	        			for (int j = 0; j < pbaraja; j++)
	        				if (pal==carta[j].palo && val==carta[j].valor)
	        					cardes[i]=carta[j];
	        	
	        }

	        for (int i = 0; i < ncmon; i++)     {
    			val=settings.getInt(nombre+"carmonvalor"+i, 0);
    			pal=settings.getInt(nombre+"carmonpalo"+i, 0);
    			
    			for (int j = 0; j < pbaraja; j++)
    				if (pal==carta[j].palo && val==carta[j].valor)
    					carmon[i]=carta[j];
    	
	        }

	        for (int fi = 0; fi < nfilas; fi++)
	        	for (int co = 0; co < nmonts-(nfilas-1-fi);co++)
	            {
	    			val=settings.getInt(nombre+"cartam"+fi+"valor"+co, 0);
	    			pal=settings.getInt(nombre+"cartam"+fi+"palo"+co, 0);
	    			
	    			// Slots with no matching card, saved as 0 and 0, become cartacero again.
	    			cartam[fi][co]=cartacero;
	    			
	    			for (int j = 0; j < pbaraja; j++)
	    				if (pal==carta[j].palo && val==carta[j].valor)
	    					cartam[fi][co]=carta[j];
	        	}
	        
	        // borrarec clears the old hint highlight before the saved hint position replaces it.
	        borrarec();
	        recm=settings.getInt(nombre+"recm", -1);
	        recc=settings.getInt(nombre+"recc", -1);
	        
	        selm=settings.getInt(nombre+"selm", 0);
	        selc=settings.getInt(nombre+"selc", 0);
	        
	        movs=settings.getInt(nombre+"movs", 0);
	        tiempo=settings.getInt(nombre+"tiempo", 0);
	        vuelta=settings.getInt(nombre+"vuelta", 0);
	        pundo=settings.getBoolean(nombre+"pundo", false);
	        
	        ppuntuacion=settings.getInt(nombre+"ppuntuacion", 1);
	        
			pdescu = settings.getBoolean(nombre+"pdescu", false);

			int ncundo=settings.getInt(nombre+"undocount", 0);
            int uco, ufi, upuntos, uapuntos;

            tundo und=null;
            
            // graba wrote the newest entry as index 0, so reading from the highest index down and
            // prepending rebuilds the stack with the newest entry on top.
            for (int i = ncundo-1; i >=0 ; i--)
            {
                ufi=settings.getInt(nombre+"selm"+i, -1);
                uco=settings.getInt(nombre+"selc"+i, -1);
                uapuntos=settings.getInt(nombre+"apuntos"+i, -1);
                upuntos=settings.getInt(nombre+"puntos"+i, -1);
            	
            	und=new tundo(ufi, uco, uapuntos, upuntos, und);
            }	
            undo=und;
            
        	if (recm!=-1 )
    		{
    			if (recc!=-1)
    				{
    				setBackgroundColor(Icartasm[recm][recc], Color.CYAN);
    				Icartasm[recm][recc].bringToFront();
    				}
    		}
    		else 
    		{
    			if (recc==100 && ncmon>0)
    				setBackgroundColor(Imontonsup, Color.CYAN);
    		}
			dcarmes();
			
			dcarmon();
			
			dcardes();
			
			dcarf(false);
			
			dncartas();
            
			if (pundo)
				(findViewById(R.id.buttonUndo)).setVisibility(View.VISIBLE);
			else
				(findViewById(R.id.buttonUndo)).setVisibility(View.GONE); 

			partida();
			
			boolean fin=false;

			// If a dialog is already open, such as the win or loss dialog, the end of the game has
			// been handled and the checks below are skipped.
			if (alertDialog!=null && alertDialog.isShowing())
				fin=true;

			if (!fin)
			{
				// A loaded game whose peaks are all gone shows the win dialog without being
				// counted, since mostrarerr is false.
				if (cartam[0][0].valor<1 && cartam[0][3].valor<1 && cartam[0][6].valor<1)
						ganpar(false,true);
					else if (ncmon==0)
						esfinal();
			}
		}
    }

	/**
	 * Starts the self-playing demo; onClick ignores taps while demostracion is set.
	 */
	public void demo()
	{
		demostracion = true;

		JugDemo();
	}

   	/**
   	 * One move a second: the recommended card through the player's tap, else a stock draw; with
   	 * neither, the demo ends.
   	 */
   	private void JugDemo()
	{
		// Removing pending callbacks first keeps only one demo chain alive, even when JugDemo is
		// called again from onResume.
		HandlerOrd.removeCallbacksAndMessages(null);
		HandlerOrd.postDelayed(new Runnable() {
			public void run() {
				recomienda();
				// recm -1 means no tableau move, in which case recomienda left recc at 100, the
				// stock. recm*100+recc builds the same id juega gets from a tap.
				if (recm!=-1)
					juega(recm*100+recc);
				else if (ncmon>0)
					pasamonton();
				else
					salir();
				// If salir was set by an exit during this step, the chain ends.
				if (!salir)
					JugDemo();
			}
		}, 1000);
	}

    /**
     * When a manual save already exists, confirming counts the current game as lost before
     * overwriting it. The clock keeps running, since play goes on unless salir is set.
     */
    public void grabar(final String sjug, final boolean salir)
    {
    	SharedPreferences settings = getSharedPreferences("Tripeaks", 0);

    	// A nonzero "ncartas" means a manual save exists.
    	if (settings.getInt("ncartas", 0)!=0)
    	{
  		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		  builder.setMessage(getString(R.string.yagrabada));

  		  builder.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
          	public void onClick(DialogInterface dialog, int whichButton) {
                  	Timer reloj=timer;
                  	timer=null;
                  	ganpar(true,false);
                  	timer=reloj;
                  	graba(sjug);
                  	if(salir)
                  		salir();
                }
           });

  		  // Cancel just closes the dialog, with nothing saved.
  		  builder.setNeutralButton(getString(R.string.cancelar), null);

  		  if (!isFinishing())
  			  builder.show();
    	}
    	else
    	{
        	graba(sjug);
          	if(salir)
          		salir();
    	}
    }
   	
    /**
     * Writes the whole game state under the key prefix sjug and commits it at once. "ncartas" set
     * to 52 marks that a save exists, and carga reads the same keys back.
     */
    public void graba(String sjug){

       SharedPreferences settings1 = getSharedPreferences("Tripeaks", 0);
       SharedPreferences.Editor editor = settings1.edit();
        
        editor.putBoolean(sjug+"demostracion", demostracion);

        editor.putInt(sjug+"ncartas", pbaraja);

        editor.putInt(sjug+"ncdes", ncdes);
        editor.putInt(sjug+"ncmon", ncmon);
        
        editor.putInt(sjug+"puntos",puntos);
        editor.putInt(sjug+"apuntos",apuntos);
        
        for (int i = 0; i < pbaraja; i++) {
        		editor.putInt(sjug+"cartavalor"+i, carta[i].valor);
        		editor.putInt(sjug+"cartapalo"+i, carta[i].palo);
		}

        for (int i = 0; i < ncdes; i++) {
				editor.putInt(sjug+"cardesvalor"+i, cardes[i].valor);
				editor.putInt(sjug+"cardespalo"+i, cardes[i].palo);
		}
        
        for (int i = 0; i < ncmon; i++) {
				editor.putInt(sjug+"carmonvalor"+i, carmon[i].valor);
				editor.putInt(sjug+"carmonpalo"+i, carmon[i].palo);
		}

        for (int fi = 0; fi < nfilas; fi++)
        	for (int co = 0; co < nmonts-(nfilas-1-fi);co++)
            {
				editor.putInt(sjug+"cartam"+fi+"valor"+co, cartam[fi][co].valor);
				editor.putInt(sjug+"cartam"+fi+"palo"+co, cartam[fi][co].palo);
            }
        
        editor.putInt(sjug+"recm", recm);
        editor.putInt(sjug+"recc", recc);

        editor.putInt(sjug+"pbaraja", pbaraja);
        
        editor.putInt(sjug+"selm", selm);
        editor.putInt(sjug+"selc", selc);
        
		
        editor.putInt(sjug+"movs", movs);
        editor.putInt(sjug+"tiempo", tiempo);
        editor.putInt(sjug+"vuelta", vuelta);
        
        editor.putBoolean(sjug+"pundo", pundo);
        editor.putBoolean(sjug+"pdescu", pdescu);
        editor.putInt(sjug+"ppuntuacion", ppuntuacion);
       
        int i;
        
        tundo und=undo;
        i=0;
        // The undo stack is written newest first from index 0, with its length in undocount.
        // Entries left from a longer older save stay in storage but are never read.
        while (und!=null)
        {
        	editor.putInt(sjug+"selm"+i, und.selm);
        	editor.putInt(sjug+"selc"+i, und.selc);
        	editor.putInt(sjug+"apuntos"+i, und.apuntos);
        	editor.putInt(sjug+"puntos"+i, und.puntos);
        	
        	und=und.ant;
        	i++;
        }
        
        editor.putInt(sjug+"undocount", i);
        editor.commit();
    }
    

    /**
     * Picks a hint. Each exposed card that fits the waste top gets a score, and the best one is
     * marked cyan in recm and recc, with ties going to the later slot in row order. If no card
     * fits, recc becomes 100 and the stock is marked if it has cards.
     */
    public void recomienda()
    {
    	
		tcarta cc[][];
		cc = new tcarta[nfilas][nmonts];

		int i, i2, j, j2, v;
			
		double puntuaje, puntuajem;
		
		borrasel();
		borrarec();

		puntuajem=0.0;

		for (i = 0; i < nfilas; i++)
			for (j = 0; j < nmonts-(nfilas-1-i); j++) {
				cc[i][j] = new tcarta(0,0);
			}

		// cc is a fresh copy of the grid for each candidate, so marks made while following one
		// chain do not affect the next.
		for (i = 0; i < nfilas; i++)
			for (j = 0; j < nmonts-(nfilas-1-i); j++)
				if (cartam[i][j].valor > 0) {
					
					for (i2 = 0; i2 < nfilas; i2++)
						for (j2 = 0; j2 < nmonts-(nfilas-1-i2); j2++) {
							cc[i2][j2].valor = cartam[i2][j2].valor;
							cc[i2][j2].palo = cartam[i2][j2].palo;
						}
					
					puntuaje=0.0;
					
					if (i == nfilas - 1
							|| (cartam[i + 1][j].valor < 1 && cartam[i + 1][j + 1].valor < 1)) {
							
							// With an empty waste any exposed card qualifies, the same rule juega
							// applies.
							if (ncdes==0 || (cartam[i][j].valor == Math.abs(cardes[ncdes - 1].valor)-1
							|| cartam[i][j].valor == Math.abs(cardes[ncdes-1].valor)+1
							|| cartam[i][j].valor == 1 && Math.abs(cardes[ncdes-1].valor)==pbaraja/4
							|| cartam[i][j].valor == pbaraja/4 && Math.abs(cardes[ncdes - 1].valor)==1)) {
								
							// The base score is 1. In a row below the top, when the right
							// neighbour is already gone, playing this card uncovers the card
							// above-right, worth 8/52 more. Otherwise a card not in the last
							// column adds 2/52.
							if (i<=0 || j>=nmonts-(nfilas-1-i)-1 || cc[i][j+1].valor>=1)
								if (j<nmonts-(nfilas-1-i)-1)
									puntuaje=puntuaje+2.0/(double)pbaraja+1.0;
								else
									puntuaje=puntuaje+1.0;
								else
									puntuaje=puntuaje+4.0/(double)pbaraja*2.0+1.0;

							// Likewise, a gone left neighbour means the card above-left is
							// uncovered, worth 8/52; otherwise 2/52 is added when there is a left
							// column. A bottom card with both neighbours present scores
							// 1+2/52+2/52, about 1.077.
							if (i>0 && j>0 && cc[i][j-1].valor<1)
								puntuaje=puntuaje+4.0/(double)pbaraja*2.0;
							else if (j>0)
								puntuaje=puntuaje+2.0/(double)pbaraja;
								
							// The candidate is marked as played in cc, and v becomes the value the
							// chain continues from.
							v=cc[i][j].valor;
							cc[i][j].valor=-cartam[i][j].valor;

							// follow a chain of playable cards, restarting the scan after each one found
							for (i2 = 0; i2 < nfilas; i2++)
								for (j2 = 0; j2 < nmonts-(nfilas-1-i2); j2++)
									if (i!=i2 && j!=j2 &&
										cc[i2][j2].valor>0 && (i2==nfilas - 1
											|| (cartam[i2 + 1][j2].valor < 1 && cartam[i2 + 1][j2 + 1].valor < 1)) && 
											(cc[i2][j2].valor == v - 1 || cc[i2][j2].valor == v + 1
											|| cc[i2][j2].valor == 1 && v==pbaraja/4
											|| (cc[i2][j2].valor == pbaraja/4) && v==1)) {
										
										// Each further card in the chain must be exposed in the
										// real grid, still unmarked in cc, adjacent to v, and in a
										// different row and column from the candidate. It adds 1
										// plus the same uncovering bonuses for both of its
										// neighbours.
										v=cc[i2][j2].valor;
										cc[i2][j2].valor=-cartam[i2][j2].valor;

										puntuaje=puntuaje+1.0;

										if (i2>0 && j2>0 && cc[i2][j2-1].valor<1)
											puntuaje=puntuaje+4.0/(double)pbaraja*2.0;
										else if (j2>0)
											puntuaje=puntuaje+2.0/(double)pbaraja;
										
										if (i2>0 && j2<nmonts-(nfilas-1-i2)-1 && cc[i2][j2+1].valor<1)
											puntuaje=puntuaje+4.0/(double)pbaraja*2.0;
										else if (j2<nmonts-(nfilas-1-i2)-1)
											puntuaje=puntuaje+2.0/(double)pbaraja;

										// Setting j2 to -1 and i2 to 0 restarts the scan from the
										// first slot after the loop increments, so the chain grows
										// until no card fits.
										j2=-1;
										i2=0;
									}
							}
						
					}

					// Using >= lets a later equal score win, and a score of 0, meaning an
					// unplayable card, never becomes the hint.
					if (puntuaje>=puntuajem && puntuaje>0)
					{
						puntuajem=puntuaje;
						recm=i;
						recc=j;
					}
					
				}

		if (recm==-1)
			recc=100;
		
		if (recm!=-1 )
		{
			if (recc!=-1)
				{
				setBackgroundColor(Icartasm[recm][recc], Color.CYAN);
				Icartasm[recm][recc].bringToFront();
				}
		}
		else 
		{
			if (recc==100 && ncmon>0)
				setBackgroundColor(Imontonsup, Color.CYAN);
		}
		        
    }
    
    /**
     * Leaves the game. It returns the interstitial counter to the caller with result 100, clears
     * Rootncartas so no autosave is treated as pending, and sets salir so onPause skips the
     * autosave and the demo stops.
     */
    protected void salir()
    {	
    	Intent miintent = new Intent(); 

    	miintent.putExtra("Anuncioi", anuncioi);

    	setResult(100,miintent);
    	
        SharedPreferences settings = getSharedPreferences("Tripeaks", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("Rootncartas", 0);
        editor.commit();

        salir=true;
    	finish();
    }
    

  	/**
  	 * Back in a demo leaves at once. Otherwise a dialog offers to save and leave, to leave with
  	 * the game counted as lost, or to stay.
  	 */
  	@Override
  	  public void onBackPressed() {

	  if (demostracion)
		     salir();
	  else {

		  AlertDialog.Builder builder = new AlertDialog.Builder(this);

		  builder.setMessage(getString(R.string.grabar))
				  .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  grabar("", true);
					  }
				  }).setNeutralButton(getString(R.string.cancelar), null).
				  setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  ganpar(true, false);
						  salir();
					  }
				  });

		  builder.show();
	  }
  	  }

  	@Override
  	  public boolean onCreateOptionsMenu(Menu menu) {
  			return super.onCreateOptionsMenu( menu );
  	  }
  	
  	
    /**
     * Plays one of the four loaded sounds at the music stream's current fraction of its maximum,
     * only when sound is on and the ringer is in normal mode; other ids are ignored.
     */
    protected void psonido(int d)
	{
	   if (sonido)
	   {
		   AudioManager audioManager = (AudioManager)  getSystemService(Context.AUDIO_SERVICE);
		   if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, volume 5 of 15 gives 0.33 for both channels.
			float streamVolume = streamVolumeCurrent / streamVolumeMax;
		    if (d==R.raw.baza)
    			soundPool.play(sbaza, streamVolume, streamVolume, 0, 0, 1f);
		    else if (d==R.raw.echar)
    			soundPool.play(sechar, streamVolume, streamVolume, 0, 0, 1f);
		    else if (d==R.raw.error)
    			soundPool.play(serror, streamVolume, streamVolume, 0, 0, 1f);
		    else if (d==R.raw.pasar)
    			soundPool.play(spasar, streamVolume, streamVolume, 0, 0, 1f);
		   }
	   }
	}

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
	    // Start playback
    	if (mp!=null)
    		mp.start();
    }

  	@Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
  		// Dispatches menu commands; context menu items arrive here too, through
  		// onContextItemSelected.
  		int opcion = item.getItemId();
          
	           if (opcion == R.id.recomienda)
	           {	
	        	   if (!demostracion)
	        		   recomienda();
	           }
	           else if (opcion == R.id.grabar)
	           {	
	        	   grabar("", false);
	           }	
	           else if (opcion == R.id.cargar)
	           {
	        	   carga("");
	           }
			   else if (opcion == R.id.opciones)
			   {
		    	   startActivityForResult(new Intent(this, opciones1.class), 100);
			   }
	  		   else if (opcion == R.id.demo)
	        	   demo();
	  		   else if (opcion == R.id.ayuda)
		           {
		        	   if (!demostracion)
			        	   startActivityForResult(new Intent(this, Ayuda.class), 101);
		           }
	  		   else if (opcion == R.id.salir)
	  			   onBackPressed();
			   else if (opcion == R.id.undo)
			   {
				   // Undo-all pops every entry with deshacer(false), then clears the highlights
				   // and redraws every view once.
				   if (undo!=null)
				   {
					   while (undo!=null)
					   {
						   deshacer(false);
					   }

					   borrasel();
					   borrarec();

					   Imontonsup.setVisibility(View.VISIBLE);
					   Imonton.setVisibility(View.VISIBLE);

					   psonido(R.raw.pasar);

					   partida();

					   dcarmes();

					   dcarf(false);

					   dcarmon();
					   dcardes();

					   dncartas();
				   }
			   }
	               
	    return super.onOptionsItemSelected( item );
    }
  	
  	@Override
      public boolean onContextItemSelected( MenuItem item )
      {
  		onOptionsItemSelected(item);
  			
  	      	return super.onContextItemSelected( item );
      }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// A result from the options screen restarts the activity with the same size and status-bar
    	// extras, so onCreate recomputes sizes, colours and options from the new settings.
    	if (requestCode==100) //opciones
    	{
        	Bundle extras = getIntent().getExtras();

        	Intent miintent = new Intent();
			miintent.setClass(this,Activity1.class);

			miintent.putExtra("Anuncioi", anuncioi);
	    	miintent.putExtra("Anunciof", anunciof);
	    	miintent.putExtra("Cargar", false);
	    	miintent.putExtra("Demo", false);
	        miintent.putExtra("Height", extras.getInt("Height", 0));
	        miintent.putExtra("Width", extras.getInt("Width", 0));
	        miintent.putExtra("StatusBar", extras.getInt("StatusBar", 0));
			startActivity(miintent);
	    	finish();
    	}
		else if (requestCode==101) //ayuda
		{
			if (data!=null)
			{
				// onResume reloads the Root autosave next, so the demo is marked there too.
				if (data.getBooleanExtra("demo",false))
				{
					demostracion=true;
					graba("Root");
				}
			}
	    	
		}
    }

    /**
     * Leaving the screen closes any open dialog, stops the demo, autosaves under "Root" unless the
     * game is exiting, marks cargar so onResume reloads that autosave, and stops the clock.
     */
    @Override
    public void onPause() {

        super.onPause();

		// A dismissed end-of-game dialog comes back: carga rechecks the game when it reloads the
		// autosave.
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();

    	HandlerOrd.removeCallbacksAndMessages(null);

  	     if (!salir)
  	     {
  	       	graba("Root");                     
  	       	cargar=true;                  
  	     }
  	  
  		if (timer!=null)
  		{
  			timer.cancel();
  			timer=null;
  		}
	}

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the sound pool; the sound ids from onCreate are useless afterwards.
        soundPool.release();
	}

    @Override
    public void onResume() {

        super.onResume();

        Depuracion2("onR:"+Width()+" "+Height(), false);

		 // cargar is set either by onPause or by onCreate when an autosave was pending.
		 if (cargar)
		 {
			carga("Root");
		 }

		 if (demostracion)
			JugDemo();

		 // A new Timer is made on each resume, since onPause cancels the old one; the first tick
		 // comes after one second.
		 timer = new Timer();
		  	     myTimerTask = new MyTimerTask();
	      		 timer.schedule(myTimerTask, 1000, 1000);

    }

    /**
     * Clock timer, null while stopped. ganpar and onPause cancel it, and onResume replaces it.
     */
    Timer timer;
    TimerTask myTimerTask;

    Menu omenu=null;
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
        super.onCreateContextMenu(menu, v, menuInfo);
                 
        getMenuInflater().inflate(R.menu.menu_partida, menu); 
        // The hint and options entries are made visible whatever the menu resource sets.
        menu.findItem(R.id.recomienda).setVisible(true);
        menu.findItem(R.id.opciones).setVisible(true);

		omenu=menu;
  
    }
      
    /**
     * Each tick runs on the timer's thread, so the increment and the label update are posted to
     * the UI thread, where all other game state changes happen.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {

     		Activity1.this.runOnUiThread(new Runnable() { 
     			
     			           public void run() {

									   tiempo++;

									   partida();


     			 }

     		});

        }
     }

	/**
	 * Draws the stock top onto the waste. It pushes an undo entry first and breaks the streak;
	 * with ppuntuacion 1 it also costs 5 points, never going below 0, so 3 points become 0.
	 */
	public void pasamonton()
    {
		if (ncmon!=0)  
		{
			psonido(R.raw.echar);

			undo=new tundo(-1,100,apuntos,puntos,undo);
			
			ncmon--;

			ncdes++;  
			   	
			   	cardes[ncdes-1]=carmon[ncmon];
			   	
			    if (ppuntuacion==1)  			    		
			    	puntos=puntos-5;

			    apuntos=0;

				if (puntos<0)
					          puntos=0;
			    
			   		movs++;
			   		
			    	partida();
			    	
			    	dcarmon();
			    	
			    	dcardes();
			    	
					dncartas();

			    	// An empty stock may leave no move, so esfinal checks.
			    	if (ncmon==0)
			    		esfinal();
		}           

    }
    
	@Override
	public void onClick(View view) {
		// In demo mode taps are ignored; JugDemo calls juega directly.
		if (demostracion)
			return;

		juega(view.getId());
	}

	/**
	 * Plays the view with that id: a tableau card or the stock.
	 */
	void juega(int id) {
		// An id under 1000 is a tableau slot, and id 1001 with cards left draws from the stock;
		// every other id does nothing.
		int fi,co;

      	  borrarec();

			if (id<1000)
			{
				fi=id/100;
				co=id-(fi*100);

				selm=fi;
				selc=co;

				// A card with a card still in either covering slot below it cannot move.
				if (fi!=nfilas-1 && (cartam[fi+1][co].valor>=1 || cartam[fi+1][co+1].valor>=1))
			        psonido(R.raw.error);
				else
				if (ncdes==0 || (cartam[fi][co].valor == Math.abs(cardes[ncdes - 1].valor)-1
			    			|| cartam[fi][co].valor == Math.abs(cardes[ncdes-1].valor)+1
			    			|| cartam[fi][co].valor == 1 && Math.abs(cardes[ncdes-1].valor) == pbaraja/4
			    			|| cartam[fi][co].valor == pbaraja/4 && Math.abs(cardes[ncdes-1].valor)==1)) {
					
					// The card stays in its grid slot with a negative value, and the same object
					// is pushed onto the waste, which is what deshacer relies on.
					cartam[fi][co].valor=-cartam[fi][co].valor;
					
					ncdes++;    	
					cardes[ncdes-1]=cartam[fi][co];
					  
					psonido(R.raw.baza);
					
					    // The undo entry stores the streak and score from before this move, since
					    // both change just below.
					    undo=new tundo(fi,co,apuntos,puntos,undo);
					    
						dcardes();
					      
						dcarmes();

						  // apuntos counts the cards played since the last stock draw. With
						  // ppuntuacion 1 each card adds the streak: 1, 2, 3 and so on. Otherwise
						  // each card adds (apuntos-1)*200+100: 100, 300, 500 and so on.
						  apuntos++;
						  movs++;
				          if (ppuntuacion==1)  			    		
					    		puntos=puntos+apuntos;
				          else
				          	    puntos=puntos+(apuntos-1)*200+100;

						// Clearing a peak: nx counts the peaks still standing in row 0. With
						// ppuntuacion 1 each peak adds 15, plus 15 more for the last one;
						// otherwise the first peak gives 500, the second 1000 and the third 5000.
						if (fi==0)
				          {
								int nx=0;
								
								for (co=0;co<nmonts-(nfilas-1);co++)
									if (cartam[0][co].valor>0)
											nx++;
									
								if (ppuntuacion==1)
								{
									puntos=puntos+15;
									if (nx==0)
										puntos=puntos+15; 
								}
								else
								{
						          	if (nx==2)
						          		puntos=puntos+500;
								    else if (nx==1)
								    	puntos=puntos+1000;
								    else
								    	puntos=puntos+5000;
								}
							  }

							// Clearing all three peaks wins. With ppuntuacion 1, each card left in
							// the stock costs 5 points before ganpar records the game.
							if (cartam[0][0].valor<1 && cartam[0][3].valor<1 && cartam[0][6].valor<1)
			        		{
								if (ppuntuacion==1)
								{
									puntos=puntos-ncmon*5; 
								}

			        			ganpar(true,true);
			        		}

					    	partida();  
					    	
				    		if (ncmon==0)
				    			esfinal();
				}
				else
					psonido(R.raw.error);
			}
			else
			{
				if (id==1001 && ncmon>0)
				{
					pasamonton();
				}	
			}

}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// The MENU key opens the game's context menu while the layout is visible, and the key is
		// always consumed.
		if (keyCode==KeyEvent.KEYCODE_MENU) 
		{ 
		    RelativeLayout rl = ((RelativeLayout) findViewById(R.id.LayoutP));

		    if (rl.getVisibility()==View.VISIBLE)
			    openContextMenu(rl);
	          
		    return true;
		    
		}
		else
		{
			return super.onKeyDown(keyCode, event); 
		}
	}
	

	protected void almacena(int np) {
		
	}

}
