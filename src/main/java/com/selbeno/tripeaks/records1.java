/*
 * Lists the records, one "name: value" line each, pairing the names in the R.array.records string
 * array with the values by position. The text is rebuilt in onResume, so records changed while the
 * screen was hidden show on return.
 */
package com.selbeno.tripeaks;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the records that recordutils keeps. A record still at defrec2 shows as "-".
 */
public class records1 extends recordutils{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records);
	}

	@Override
	public void onResume() {
		super.onResume();
		String[] nombres=getResources().getStringArray(R.array.records);
		// The order of these eleven values must match the string array, for example "Games played"
		// first.
		long[] valores={npar,pargan,parper,mejtmp,pertmp,mejmov,permov,ctotpto,cmejpto,mtotpto,mmejpto};
		StringBuilder texto=new StringBuilder();
		for (int i=0;i<valores.length;i++)
			texto.append(nombres[i]).append(": ").append(valores[i]==defrec2 ? "-" : Long.toString(valores[i])).append("\n");
		((TextView) findViewById(R.id.textRecords)).setText(texto.toString().trim());
	}
}
