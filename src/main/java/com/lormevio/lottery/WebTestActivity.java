/*
 * Lets a tester type a page URL, checks that it is not empty and starts with "http", and opens it
 * in WebActivity; the last valid URL is kept in this activity's own preferences under "test_url"
 * and put back into the input on creation.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 活动测试页：填写活动网址后打开活动页面
 * 
 */
public class WebTestActivity extends BaseActivity implements
		View.OnClickListener {
	EditText mInput;
	Button mStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webtest);

		TextView title = ((TextView) findViewById(R.id.label_center));
		title.setText("活动测试页");
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mInput = (EditText) findViewById(R.id.input);
		// getPreferences(0) is private to this activity; the empty default leaves the field blank
		// on first launch.
		String url = getPreferences(0).getString("test_url", "");
		mInput.setText(url);
		mStart = (Button) findViewById(R.id.start);
		mStart.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String url = mInput.getText().toString();
		if (TextUtils.isEmpty(url)) {
			showToast("网址不能为空");
			return;
		}
		
		if (!url.startsWith("http")) {
			showToast("网址需要包含http://");
			return;
		}

		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("WEBPAGE_TITLE", "活动"); // 页面标题
		intent.putExtra("key_dingdan_chongzhi_wap_url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	@Override
	protected void onStop() {
		String url = mInput.getText().toString();
		// Saved under the same two checks as onClick, so leaving with an invalid entry keeps the
		// previously stored URL.
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			getPreferences(0).edit().putString("test_url", url).commit();
		}
		
		super.onStop();
	}
	
}
