package com.selbeno.tripeaks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The rules. Its Demo button closes the screen with "demo" true, and the caller starts a demo game.
 */
public class Ayuda extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayuda);

		findViewById(R.id.buttonDemo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("demo", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
