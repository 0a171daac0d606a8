/*
 * Shows a bound phone number and a switch that turns phone login on or off, plus a confirm button
 * that hands over to BindingActivity. The switch state lives in the ImageView's tag ("open" or
 * "close") alongside its image, and it starts from the intent's LOGIN extra. A tap sends a
 * StatusRequest to the open or close URL and records the requested state in isOn. mHandler then
 * updates the switch only when the reply succeeds. When a new intent arrives with
 * IS_FROM_VALIDATE, binding info is queried again, and the handler's PHONE_LOGIN_STATUS case sets
 * the switch from arg1.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.StatusRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class PhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PhoneConfirmActivity";
	private static final boolean DEBUG = false;
	private TextView mPhoneNum;
	private String num;
	private ProgressDialog mProgressDialog;
	private StatusRequest mSwithPhoneLogin;
	/**
	 * The state requested by the last tap. The 176 success reply reads it to decide which way the
	 * switch turns.
	 */
	private boolean isOn;
	private ImageView loginSwtich;
	public static final String PHONENUM = "phonenum";
	public static final String LOGIN = "login";
	//标识修改手机开关状态
	public static final int PHONE_LOGIN_STATUS = 3000; 
	private BindingInfoRequest queryThread;
	private boolean isFromValidate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_confirm);
		mPhoneNum = (TextView) findViewById(R.id.phonenum);
		findViewById(R.id.confirm).setOnClickListener(this);
		loginSwtich = (ImageView) findViewById(R.id.login_swtich);
		loginSwtich.setOnClickListener(this);
		// The dialog is created and then dismissed at once, so later show and dismiss calls reuse
		// this one instance.
		mProgressDialog = Utility.showProgressDialog(PhoneConfirmActivity.this);
		dismissProgressDialog();
		Intent intent = getIntent();
		String phoneLogin = null;
		if (intent != null) {
			num = intent.getStringExtra(PHONENUM);
			phoneLogin = intent.getStringExtra(LOGIN);
		}
		// Only the value "1" shows the switch open; a missing value or any other value shows it
		// closed.
		if (!TextUtils.isEmpty(phoneLogin)) {
			if (phoneLogin.equals("1")) {
				// 手机登陆开
				loginSwtich.setTag("open");
				loginSwtich.setImageResource(R.drawable.btn_push_open);
			} else {
				loginSwtich.setTag("close");
				loginSwtich.setImageResource(R.drawable.btn_push_close);
			}

		} else {
			loginSwtich.setTag("close");
			loginSwtich.setImageResource(R.drawable.btn_push_close);
		}
		if (!TextUtils.isEmpty(num)) {
			mPhoneNum.setText(num);
		}
		TextView lableTop = (TextView) findViewById(R.id.label_center);
		lableTop.setText(getString(R.string.phone_binding));
		lableTop.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			isFromValidate = intent.getBooleanExtra("IS_FROM_VALIDATE", false);
		}
		// After returning from validation, the binding status is fetched again.
		if (isFromValidate) {// 重新获取状态
			query();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.confirm:
			// Passes the current number on with both flow flags false, then closes this screen.
			Intent intent = new Intent(PhoneConfirmActivity.this, BindingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("FROM_MODIFY", false);
			intent.putExtra("FROM_RIGISTER", false);
			intent.putExtra("phonenum", num);
			startActivity(intent);
			finish();
			break;
		case R.id.login_swtich:
			String tag = (String) v.getTag();
			// A null tag, an empty tag or any tag other than "open" counts as closed, so the tap
			// asks to open.
			if (TextUtils.isEmpty(tag) || !tag.equals("open")) {
				// 去打开手机登陆
				setPhoneLogin(true);
			} else {
				// 关闭手机登陆
				setPhoneLogin(false);
			}
			showProgressDialog();
			break;
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 开启或关闭手机登陆
	 */
	private void setPhoneLogin(boolean isOn) {
		this.isOn = isOn;
		String url = this.isOn ? AppConfig.getInstance(this).getOpenMobLoginUrl() : AppConfig
				.getInstance(this).getCloseMobLoginUrl();

		// No new request starts while one is running. A finished request is completed and dropped
		// before its replacement is made.
		if (mSwithPhoneLogin == null || !mSwithPhoneLogin.isRunning()) {
			if (mSwithPhoneLogin != null) {
				mSwithPhoneLogin.onComplete();
				mSwithPhoneLogin = null;
			}

			mSwithPhoneLogin = new StatusRequest(this, mHandler, url);
			mSwithPhoneLogin.register2();
		}
	}
	private String getBindUrl() {
        AppConfig appConfig = AppConfig.getInstance(this);
        return appConfig.getQueryIdBankBindingUrl();

    }
	 private void query() {
	        // Unlike setPhoneLogin, any earlier query is completed and replaced without checking
	        // whether it is still running.
	        if (queryThread != null) {
	            queryThread.onComplete();
	            queryThread = null;
	        }
	        queryThread = new BindingInfoRequest(this, mHandler, getBindUrl());
	        queryThread.register2();
	 }
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 176:
				dismissProgressDialog();
				// An arg1 of 0 is treated as success and flips the switch toward isOn; any other
				// value toasts obj's text.
				if (msg.arg1 == 0) {
					if (isOn) {
						loginSwtich.setTag("open");
						loginSwtich.setImageResource(R.drawable.btn_push_open);
						showToast("开启成功");
					} else {
						loginSwtich.setTag("close");
						loginSwtich.setImageResource(R.drawable.btn_push_close);
						showToast("关闭成功");
					}

				} else {
					showToast(String.valueOf(msg.obj));
				}

				break;
			case 1:
			case 2:
				dismissProgressDialog();
				// A null obj shows no toast, and an empty or "null" text falls back to the generic
				// request-error message.
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			case PHONE_LOGIN_STATUS:
				dismissProgressDialog();
				// An arg1 of 0 sets the switch closed; any other value sets it open.
				if (msg.arg1 == 0) {
					loginSwtich.setTag("close");
					loginSwtich.setImageResource(R.drawable.btn_push_close);
				} else {
					loginSwtich.setTag("open");
					loginSwtich.setImageResource(R.drawable.btn_push_open);
				}
				break;
			default:
				break;
			}
		}

	};
}
