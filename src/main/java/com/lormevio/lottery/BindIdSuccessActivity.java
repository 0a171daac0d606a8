/*
 * Shows the name and ID number passed in the BINDED_NAME and BINDED_ID_NUM extras on a
 * confirmation screen, and tapping the centre label closes it.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/***
 * 绑定成功页面
 */
public class BindIdSuccessActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Extra keys that callers must use when starting this activity.
	 */
	public static final String BINDED_NAME = "BINDED_NAME";
	public static final String BINDED_ID_NUM = "BINDED_ID_NUM";
	private TextView mLabel;
	private TextView mName;
	private TextView mIdCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_bind_id_success);
		initViews();
	}

	private void initViews() {
		mLabel = (TextView) findViewById(R.id.label_center);
		mLabel.setText(getString(R.string.id_binding));
		mLabel.setOnClickListener(this);
		mName = (TextView) findViewById(R.id.bind_id_name);
		mIdCard = (TextView) findViewById(R.id.bind_id_idcard);
		Intent i = getIntent();
		if (i != null) {
			String name = i.getStringExtra(BINDED_NAME);
			// A missing or empty extra leaves the text defined by the layout in place.
			if(!TextUtils.isEmpty(name)){
				mName.setText(name);
			}
			String idcard = i.getStringExtra(BINDED_ID_NUM);
			if(!TextUtils.isEmpty(idcard)){
				mIdCard.setText(idcard);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			// The centre label doubles as the close control.
			finish();
			break;
		default:
			break;
		}
	}
}
