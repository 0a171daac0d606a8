/*
 * Static screen shown while a bank-card change is waiting for review. Both the header title tap
 * and the back key send the user to SettingsActivity instead of simply returning to the previous
 * screen.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ModifyBankCardPendingStatusActivity extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_modify_bank_card_pending_status);
		setupHeader();
	}
	
	private void setupHeader() {
        
		TextView labelCenter = (TextView) findViewById(R.id.label_center);
		labelCenter.setText(getTitle().toString());
		labelCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToSettingsActivity();
			}
		});

    }
	
	@Override
	public void onBackPressed() {
		goToSettingsActivity();
    }
	
	
	private void goToSettingsActivity(){
		Intent intent = new Intent();
		intent.setClass(ModifyBankCardPendingStatusActivity.this, SettingsActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a SettingsActivity is already in the task, the
		// activities above it, this one included, are finished rather than a new copy being
		// stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
