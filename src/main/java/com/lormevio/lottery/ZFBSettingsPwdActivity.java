/*
 * Lets a user signed in through WeChat or Alipay set a login password. The input must be
 * non-empty, free of Chinese, 6–20 characters after trimming, and the network must be up; it is
 * then sent by LoginRequest3 for WeChat or LoginRequest2 for Alipay, both reporting to mHandler.
 * onClick shows a progress dialog before sending, and the handler dismisses it on any message.
 * When started with source "logout", leaving the page logs the user out: after success, on Back,
 * on a title tap, or in onDestroy while mSource is still set.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.net.LoginRequest2;
import com.lormevio.net.LoginRequest3;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Utility;

/**
 * 功能描述：第三方登录后设置登录密码
 * 
 *
 */
public class ZFBSettingsPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ZFBSettingsPwdActivity";
	private static final boolean DEBUG = false;
	private ImageView mPwdSwitch;
	private EditText mPwd;

	/**
	 * true means the text is masked; flipped by the pwd_clear button.
	 */
	private boolean pwdflag = true; // 密码是否隐藏显示
	private ProgressDialog mProgressDialog;
	private LoginRequest3 mModifyThread;
	private LoginRequest2 mModifyZfbpwdThread;

	/** 设置成功 */
	public static final int THIRD_PARTY_SET_PASSWORD_SUCCESS = 100;
	/** 设置失败 */
	public static final int THIRD_PARTY_SET_PASSWORD_FAIL = 101;

	// 跳转来源，为logout时离开页面需要将用户退出登录
	private String mSource;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the dialog first, unknown codes included.
			dismissProgressDialog();
			switch (msg.what) {
			case THIRD_PARTY_SET_PASSWORD_SUCCESS:
				showToast("恭喜您，密码设置成功");
				Utility.setDefaultPwd(ZFBSettingsPwdActivity.this, false);
				if ("logout".equals(mSource)) {
					logout();
					// Cleared so onDestroy, reached through finish, does not log out a second
					// time.
					mSource = null;
				}
				finish();
				break;
			case THIRD_PARTY_SET_PASSWORD_FAIL:
				showToast("密码设置失败");
				break;
			// Code 1 shows the payload as text; code 2 shows a generic request-error string.
			case 1:
				showToast(String.valueOf(msg.obj));
				break;
			case 2:
				showToast(getString(R.string.exception_request_data));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_zfb__settings_pwd);
		init();
	}

	private void init() {
		mSource = getIntent().getStringExtra("source");
		// Created once and closed right away, so later show/dismiss calls only toggle this
		// instance.
		mProgressDialog = Utility.createProgressDialog(this);
		dismissProgressDialog();

		TextView title = ((TextView) findViewById(R.id.label_center));
		mPwd = (EditText) findViewById(R.id.pwd);
		mPwdSwitch = (ImageView) findViewById(R.id.pwd_clear);
		title.setText(getString(R.string.pwd_set));
		title.setOnClickListener(this);
		findViewById(R.id.pwd_clear).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;

		// 来源为logout时，离开页面需要将用户退出登录
		if ("logout".equals(mSource)) {
			logout();
		}
		super.onDestroy();
	}

	/**
	 * Clears the stored login, the third-party login flags, the static app fields in
	 * LotteryConstants and the saved "userpwd", then broadcasts so buy-center screens refresh.
	 */
	private void logout() {
		AppConfig.getInstance(this).clearAtl(); // 清除登录状态
		Utility.setWeixinLogin(this, false);
		Utility.setAlipayLogin(this, false);
		Utility.setDefaultPwd(this, false);

		LotteryConstants.appName = null;
		LotteryConstants.appVersion = null;
		LotteryConstants.appChannel = null;

		showToast(getString(R.string.logout_success));

		SharedPreferences.Editor edit = getSharedPreferences("Userinfo", MODE_PRIVATE)
				.edit();
		edit.putString("userpwd", "");
		edit.commit();
		FragmentUserCenter.mLoginUserName = "";
		Intent refreshIntent = new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA");
		sendBroadcast(refreshIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			if ("logout".equals(mSource)) {
				logout();
			}
			break;
		case R.id.confirm: {
			// 确认
			String pwd = mPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				showToast(getString(R.string.login_input_pwd_error));
				return;
			}
			if (Utility.containsChinese(pwd)) {// 如果密码中含有中文
				showToast("密码中不能有中文");
				return;
			}

			// Checked on the trimmed text: "abc12" (5) fails, "abc123" (6) passes, anything over
			// 20 fails.
			if (!(pwd.length() >= 6 && pwd.length() <= 20)) {
				showToast("密码长度应该为6~20位");
				return;
			}
			if (!Utility.isNetworkAvailable(this)) {
				showToast("无网络连接，请稍后再试");
				return;
			}
			Utility.hideSoftInput(this, v);
			showProgressDialog();
			modifyPwd(AppConfig.getInstance(this).getUserName(), pwd);
			break;
		}
		case R.id.pwd_clear: {
			// The cursor is moved to the end after each switch of the transformation method.
			if (pwdflag) {
				pwdflag = false;
				mPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());// 显示文本密码框
				mPwd.setSelection(mPwd.getText().toString().length());// 设置光标在最后
			} else {
				pwdflag = true;
				mPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance()); // 隐藏文本密码框
				mPwd.setSelection(mPwd.getText().toString().length());// 设置光标在最后
			}
			if (pwdflag) {
				mPwdSwitch.setImageResource(R.drawable.btn_pwd_close);
			} else {
				mPwdSwitch.setImageResource(R.drawable.btn_pwd_open);
			}
		}
			break;
		default:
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
	 * 设置登录密码
	 */
	public void modifyPwd(String uname, String newPwd) {
		// WeChat is checked first, so if both flags are set the WeChat URL is used; with neither,
		// nothing is sent and the dialog from onClick is closed.
		if (Utility.isWechatLogin(this)) {// 微信设置密码
			// A tap while a request is running is ignored, and the dialog stays up until that
			// request replies.
			if (mModifyThread == null || !mModifyThread.isRunning()) {
				if (mModifyThread != null && mModifyThread.needsAuth()) {
					mModifyThread.onComplete();
					mModifyThread = null;
				}
				String wechatUpdatePwdUrl = AppConfig.getInstance(this)
						.getWechatUpdatePwdUrl();
				mModifyThread = new LoginRequest3(ZFBSettingsPwdActivity.this,
						mHandler, wechatUpdatePwdUrl, uname, newPwd);
				mModifyThread.register2();
			}
		} else if (Utility.isZfbLogin(this)) {// 支付宝设置密码
			if (mModifyZfbpwdThread == null || !mModifyZfbpwdThread.isRunning()) {
				if (mModifyZfbpwdThread != null
						&& mModifyZfbpwdThread.needsAuth()) {
					mModifyZfbpwdThread.onComplete();
					mModifyZfbpwdThread = null;
				}
				// Here the name and new password are built into the URL, and are passed to
				// LoginRequest2 as well.
				String url = AppConfig.getInstance(this).getUpdatePwdUrl(uname,
						newPwd);
				mModifyZfbpwdThread = new LoginRequest2(this, url, mHandler,
						uname, newPwd);
				mModifyZfbpwdThread.register2();
			}
		} else {
			dismissProgressDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in a logout flow logs out before the default handling; clearing mSource stops
		// onDestroy from repeating it.
		if (keyCode == KeyEvent.KEYCODE_BACK && "logout".equals(mSource)) {
			logout();
			mSource = null;
		}
		return super.onKeyDown(keyCode, event);
	}
}
