/*
 * Shows the verification explanation layout and finishes on the close button. The activity keeps
 * no state, so closing it returns to whichever screen started it.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mellavo.imstar.R;

/**
 * 认证说明: explains the star / model verification. A plain activity shown with the dialog theme
 * (started as AuthDiscDialog.class from AuthHotActivity); the close button dismisses it.
 */
public class AuthDiscDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auth_disc);
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
