/*
 * Game-rules screen that loads three settings, PUndo, Ppuntuacion and Pdescu, from the "Tripeaks"
 * preferences into two checkboxes and a two-button group. On every pause it reads the widgets and
 * commits them back.
 */
package com.selbeno.tripeaks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class personalizar extends Activity{
	int ppuntuacion;
	boolean pundo;
	boolean pdescu;
	
//	Este es el menu para elegir parámetros de juego
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalizar);
	 
		SharedPreferences pper=getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
		pundo=pper.getBoolean("PUndo", true);
		((CheckBox) findViewById(R.id.cB_pundo)).setChecked(pundo);
		// A stored 1 selects the first button; any other value selects the second.
		ppuntuacion=pper.getInt("Ppuntuacion", 1);
		
		if (ppuntuacion==1){((RadioGroup) findViewById(R.id.pradioGroup3)).check(R.id.pradio30);
		}else{((RadioGroup) findViewById(R.id.pradioGroup3)).check(R.id.pradio31);}
		
		pdescu=pper.getBoolean("Pdescu", false);
		((CheckBox) findViewById(R.id.cB_pdescu)).setChecked(pdescu);
	}


	@Override
	public void onPause() {
		super.onPause();

		SharedPreferences pper=getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
		SharedPreferences.Editor editorp=pper.edit();
		
		pundo=((CheckBox) findViewById(R.id.cB_pundo)).isChecked();
		
		// Buttons map back to 1 or 2; with neither checked, the loaded value is saved unchanged.
		if(((RadioGroup) findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio30){
		ppuntuacion=1;
			}else if(((RadioGroup) findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio31){
			ppuntuacion=2;}	
		pdescu=((CheckBox) findViewById(R.id.cB_pdescu)).isChecked();
		
		editorp.putBoolean("PUndo", pundo);
		editorp.putBoolean("Pdescu", pdescu);
		editorp.putInt("Ppuntuacion", ppuntuacion);
		// commit writes synchronously before the pause completes.
		editorp.commit();
		}
}
