/*
 * Displays a bound real name and identity card number in masked form, taken from the BINDED_NAME
 * and BINDED_ID_NUM extras. initViews must run before dealIntent because dealIntent writes into
 * the text views it looks up; tapping the title closes the screen.
 */
package com.lormevio.lottery.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;

public class IdentityCardDisplayActivity extends BaseActivity implements View.OnClickListener {
	public static final String BINDED_NAME = "BINDED_NAME";
	public static final String BINDED_ID_NUM = "BINDED_ID_NUM";
	private TextView tvName,tvIdCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identitycard_display);
		initViews();
		dealIntent(getIntent());
	}

	private void initViews() {
		TextView textView = (TextView) findViewById(R.id.label_center);
		textView.setText(R.string.idcard);
		textView.setOnClickListener(this);
		
		tvName = (TextView) findViewById(R.id.full_name_text);
		tvIdCard = (TextView) findViewById(R.id.identity_card_text);
	}

	private void dealIntent(Intent intent) {
		if(null != intent) {
			String name = intent.getStringExtra(BINDED_NAME);
			// A name already holding '*' is shown unchanged; otherwise its first character is
			// replaced, so "张三" becomes "*三". A name shorter than 2 characters leaves the view
			// blank.
			if(!TextUtils.isEmpty(name) && name.length() >= 2) {
				if(name.contains("*")) {
					tvName.setText(name);
				}else {
					name = "*" + name.substring(1);
					tvName.setText(name);
				}
			}
			
			String idCard = intent.getStringExtra(BINDED_ID_NUM);
			if(!TextUtils.isEmpty(idCard) && idCard.length() >= 15) {
				if(idCard.contains("*")) {
					tvIdCard.setText(idCard);
				}else {
					// Keeps the first and last four characters and turns each digit between them
					// into '*': an 18-character number has a 10-character middle and a
					// 15-character one a 7-character middle, so the empty check never fails here.
					String middle = idCard.substring(4, idCard.length() - 4);
					if(!TextUtils.isEmpty(middle)) {
						middle = middle.replaceAll("[0-9]", "*");
						idCard = idCard.substring(0, 4) + middle + idCard.substring(idCard.length() - 4, idCard.length());
						tvIdCard.setText(idCard);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.label_center:
			finish();
			break;
		}
	}
}
