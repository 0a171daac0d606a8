/*
 * Screen shown when there is no network. It fills in the customer-service contact text and phone
 * number, closes on a title tap, and places a service call when the phone number is tapped.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

public class NetWorkErrorPromptActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_not_use);
		initView();
	}

	private void initView() {
		findViewById(R.id.label_center).setOnClickListener(this);

		TextView contactTeamKefu = (TextView) findViewById(R.id.network_no_internet_contact_team_kefu);
		String itemPrefix = getResources().getString(R.string.network_no_internet_contact_team_kefu);
		// The resource string is a format pattern into which the contact from
		// Utility.getKefuContact is substituted.
		contactTeamKefu.setText(String.format(itemPrefix, Utility.getKefuContact(this)));
		
		TextView tvNoPhone = (TextView) findViewById(R.id.network_no_phone);
		tvNoPhone.setText(AppConfig.getInstance(this).getKefuPhoneOrDefault());
		tvNoPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.network_no_phone:
			Utility.callServicePhone(this);
			break;
		}
	}


}
