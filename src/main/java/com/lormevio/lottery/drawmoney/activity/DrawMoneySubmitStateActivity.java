/*
 * Shows a fixed confirmation screen after a withdrawal request, titled from a string resource.
 * Tapping the title label and pressing back both start DrawMoneyTiKuanActivity instead of closing
 * this screen.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;

public class DrawMoneySubmitStateActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_drawmoney_submitstate);
		mStackManager.pushActivity(this);

		initViews();
	}

	private void initViews() {
		TextView centerLabel = (TextView) findViewById(R.id.label_center);
		centerLabel.setOnClickListener(this);
		centerLabel.setText(R.string.drawmoney_submitstate_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.onBackClick();
	}

	private void onBackClick() {
		// Starts a new DrawMoneyTiKuanActivity with no extras or flags, rather than calling
		// popActivity as the selector screen does.
		Intent it = new Intent(this, DrawMoneyTiKuanActivity.class);
		startActivity(it);
	}

}
