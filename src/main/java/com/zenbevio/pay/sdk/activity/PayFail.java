/*
 * Failure page. It reads the PayResult passed in the intent, shows its message, and lets the user
 * go back, retry, pick another option or call support. Every choice except the call goes to the
 * session as a copy of the original result JSON with an added action field: "back", "re" or
 * "other". The back key and the back button report "back" directly, skipping the exit dialog used
 * by the other pages.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.w500.paysdk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付失败界面
 */
public class PayFail extends BaseActivity implements View.OnClickListener {
	private PayResult payResult;
	private PaySession callback;
	
	private TextView msgView;
	private Button reButton;
	private Button otherButton;
	private Button kefuButton;
	
	// 在支付结果中加入用户选择的动作
	private PayResult buildResult(String action) {
		// Example: a raw JSON with ret_code and ret_msg becomes the same object plus
		// "action":"re". If parsing fails, content stays null and the original payResult is
		// returned unchanged.
		JSONObject content = null;
		try {
			content = new JSONObject(payResult.getRawJson());
			content.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content != null ? new PayResult(content.toString()) : payResult;
	}

	@Override
	public void confirmExit() {
		callback.setResult(buildResult("back"));
	}

	private void initViews() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_pay_fail_back) {
			callback.setResult(buildResult("back"));
		} else if (id == R.id.ll_pay_fail_re) {
			callback.setResult(buildResult("re"));
		} else if (id == R.id.ll_pay_fail_kefu) {
			// The support call only launches a dialing intent and leaves the session untouched.
			// BaseActivity.startActivity still adds the CallingPid extra to it.
			Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:0000-00000000")); 
	        startActivity(callIntent);  
		} else if (id == R.id.ll_pay_fail_other) {
			callback.setResult(buildResult("other"));
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ll_pay_fail);

		// The session must already be cached for this callingPid, since the button handlers call
		// setResult on it.
		callback = ModelCache.get(callingPid);

		// The intent must carry extras holding this parcelable, since payResult is used right
		// below and in buildResult.
		payResult = (PayResult) getIntent().getExtras().getParcelable("EXTRA_KAY_PAYRESULT");
		
		initViews();
		// Reuses the inherited backButton field; this button's click is handled by onClick here.
		backButton = (Button)findViewById(R.id.ll_pay_fail_back);
		reButton = (Button)findViewById(R.id.ll_pay_fail_re);
		otherButton = (Button)findViewById(R.id.ll_pay_fail_other);
		kefuButton = (Button)findViewById(R.id.ll_pay_fail_kefu);

		// 错误信息
		msgView = (TextView) findViewById(R.id.ll_pay_fail_msg);
		msgView.setText(payResult.getRetMsg());

		
		backButton.setOnClickListener(this);
		reButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		kefuButton.setOnClickListener(this);
	}
}
