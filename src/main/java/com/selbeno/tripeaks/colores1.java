/*
 * Lets the player pick the felt colour, card back, watermark and score-text colour. The choices
 * are stored in the "Tripeaks" preferences. onCreate checks the controls from the stored values,
 * and onPause writes the controls' state back. A radio choice is stored as the checked button's
 * position among its group's children, so the index that elegido saves in onPause is the same one
 * that onCreate passes to getChildAt.
 */
package com.selbeno.tripeaks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Felt colour (ctapete), card back (cdorso), watermark (nofiligrana) and the colour of the time,
 * moves and points texts (cmarcador). Each group's buttons stand in the order of those values.
 */
public class colores1 extends Activity{
	/**
	 * These fields are filled only in onCreate; onPause reads the views, not the fields.
	 */
	int ctapete,cdorso,cmarcador;
	boolean nofiligrana;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colores);

		SharedPreferences pper=getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
		// A default of 0 checks each group's first button when nothing is stored yet.
		ctapete=pper.getInt("ctapete", 0);
		cdorso=pper.getInt("cdorso", 0);
		nofiligrana=pper.getBoolean("nofiligrana", false);
		cmarcador=pper.getInt("cmarcador", 0);

		((RadioButton) ((RadioGroup) findViewById(R.id.rGTapete)).getChildAt(ctapete)).setChecked(true);
		((RadioButton) ((RadioGroup) findViewById(R.id.rGDorso)).getChildAt(cdorso)).setChecked(true);
		((CheckBox) findViewById(R.id.cB_Filigrana)).setChecked(!nofiligrana);
		((RadioButton) ((RadioGroup) findViewById(R.id.rGMarcador)).getChildAt(cmarcador)).setChecked(true);
	}

	/**
	 * Gives the checked button's position in the group, which holds only while the group's direct
	 * children are its radio buttons in value order.
	 */
	int elegido(int grupo){
		RadioGroup rg=(RadioGroup) findViewById(grupo);
		return rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId()));
	}

	@Override
	public void onPause() {
		// Saving on every pause stores the choices however the screen is left, whether by back, by
		// home or by another screen opening.
		super.onPause();

		SharedPreferences pper=getSharedPreferences("Tripeaks",Context.MODE_PRIVATE);
		SharedPreferences.Editor editorp=pper.edit();

		editorp.putInt("ctapete", elegido(R.id.rGTapete));
		editorp.putInt("cdorso", elegido(R.id.rGDorso));
		// The stored flag is the inverse of the box, so a ticked box saves nofiligrana as false
		// and the watermark is shown.
		editorp.putBoolean("nofiligrana", !((CheckBox) findViewById(R.id.cB_Filigrana)).isChecked());
		editorp.putInt("cmarcador", elegido(R.id.rGMarcador));
		// commit writes before onPause returns, so the screen resumed beneath already reads the
		// new values.
		editorp.commit();
	}
}
