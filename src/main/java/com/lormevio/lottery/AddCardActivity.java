/*
 * Activity that only inflates the add-card layout and has no other behaviour.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.os.Bundle;

public class AddCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
	}

}
