/*
 * Lets a user set a new password. Both fields are checked locally, then the password is digested
 * and sent with a signature through SimpleResultRequest, and the reply comes back to mHandler. The
 * "source" extra read in onCreate decides what follows a success or an already-set reply: when it
 * is "logout" a logout request is sent, and that reply reaches the same handler, otherwise the
 * screen finishes. The loading progress shown before each request is hidden in the handler on
 * every message it processes while the activity is alive.
 */
package com.lormevio.lottery.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.request.ActionResultRunnable;
import com.lormevio.lottery.user.request.SimpleResultRequest;
import com.lormevio.lottery.user.utils.LoginHelper;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.HashMap;

public class PasswordSetActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "PasswordSetActivity";

	public static final int THIRD_PARTY_SET_PASSWORD_HAS_PASSWORD = 102;

	public static final int THIRD_PARTY_SET_PASSWORD_SUCCESS = 100;
	public static final int THIRD_PARTY_SET_PASSWORD_FAIL = 101;

	private EditText edtPassword;
	private EditText edtPassword2;

	private Button mSubmit;

	private String mSource;

	/**
	 * Every request posts its reply here. While the activity is alive, the progress is hidden
	 * first and the what code then picks the action. Once the activity is destroyed or finishing,
	 * only clear() is called and no UI is touched.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			if (!isDestroy() && !isFinishing()) {
				hideLoadingProgress();
				switch (msg.what) {
				case 1:
				case 2:
					// When obj is non-null but its text is empty or the literal "null", the
					// generic request-data error string is shown instead. A null obj shows nothing
					// at all.
					if (msg.obj != null) {
						if (TextUtils.isEmpty(msg.obj.toString())
								|| "null".equals(msg.obj.toString())) {
							showToast(getString(R.string.exception_request_data));
						} else {
							showToast(msg.obj.toString());
						}
					}
					break;
				case THIRD_PARTY_SET_PASSWORD_SUCCESS:
					dealSuccess();
					break;
				case THIRD_PARTY_SET_PASSWORD_HAS_PASSWORD:// 已经设置过密码
					// The default-password flag is cleared here, as in dealSuccess, so the success
					// and already-set paths leave the same state before logout or finish.
					Utility.setDefaultPwd(PasswordSetActivity.this, false);
					if ("logout".equals(mSource)) {
						requestLogout();
					} else {
						finish();
					}
					break;
				case THIRD_PARTY_SET_PASSWORD_FAIL:
					// A usable server message is shown when present, otherwise a fixed failure
					// toast, so this code always produces visible feedback.
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())
							&& !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
					} else {
						showToast("密码设置失败");
					}
					break;
				case 1000:
					logout();
					break;
				case 1001:
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						showToast(msg.obj.toString());
					}
					finish();
					break;
				}
			} else {
				clear();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_set);
		Intent in = getIntent();
		dealIntent(in);
		initViews();
	}

	private void dealIntent(Intent in) {
		if (in != null) {
		    mSource = in.getStringExtra("source");
		}
	}

	private void initViews() {
		TextView tvTitle = (TextView) this.findViewById(R.id.label_center);
		tvTitle.setText(R.string.pwd_set);
		tvTitle.setOnClickListener(this);

		edtPassword = (EditText) findViewById(R.id.set_password_edt);
		edtPassword2 = (EditText) findViewById(R.id.set_repassword_edt);
		edtPassword.addTextChangedListener(new PasswordInputWatcher());
		edtPassword2.addTextChangedListener(new PasswordInputWatcher());

		mSubmit = (Button) findViewById(R.id.set_password_submit);
		mSubmit.setOnClickListener(this);
		// Starts disabled; PasswordInputWatcher enables it only while both fields hold text.
		mSubmit.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.set_password_submit:
			// Checks run in order and stop at the first failure: empty new password, empty
			// confirmation, format rules, then mismatch. Values are trimmed, so "   " counts as
			// empty here even though the watcher enabled the button for it.
			String password = edtPassword.getText().toString().trim();
			String repassword = edtPassword2.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				showToast("请输入新密码");
				setSelection(edtPassword);
			} else if (TextUtils.isEmpty(repassword)) {
				showToast("请输入确认密码");
				setSelection(edtPassword2);
			} else if (password.length() < 6 || password.length() > 20
					|| password.contains(" ") || Utility.containsIllegalChar(password)
					|| !Utility.isLetterAndDigit(password)) {
				// Reached when the trimmed password is outside 6–20 characters, contains a space,
				// or fails either Utility character check. For example "abc12" (5 characters)
				// lands here, and both fields are cleared so the user starts over.
				showToast("为保证账户安全，密码需为6-20位数字和字母的组合");
				edtPassword.setText("");
				edtPassword2.setText("");
				setSelection(edtPassword);
			} else if (!password.equals(repassword)) {
				showToast("两次输入密码不一致");
				// On a mismatch only the confirmation is cleared, keeping the first entry that
				// already passed the format rules.
				edtPassword2.setText("");
				setSelection(edtPassword2);
			} else {
				Utility.hideSoftInput(PasswordSetActivity.this, v);
				setPassword(password, repassword);
			}
			break;
		}
	}

	/* 设置EditText光标位置
	 */
	private void setSelection(EditText view) {
		// Focus comes first, then the selection at view.length() puts the cursor after any
		// existing text, and only then is the keyboard shown.
		view.requestFocus();
		view.setSelection(view.length());
		Utility.showSoftInput(this, view);
	}

	@Override
	protected void onDestroy() {
		// Any progress still showing is hidden here, because a reply arriving after destruction
		// goes to clear() and never hides it.
		hideLoadingProgress();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	private void onBackClick() {
		Utility.hideSoftInput(this);
		finish();
	}

	// 三方用户设置密码
	public void setPassword(final String pwd, final String confupwd) {
		// Without a network only a toast is shown and no progress is started.
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
		} else {
			showLoadingProgress();
			AppConfig appConfig = AppConfig
					.getInstance(getApplicationContext());
			String url = appConfig.getSetNewPwdUrl();
			String uid = appConfig.getUserName();
			String key = "http://www.lottery.example/";
			// Each entry is trimmed, joined with a fixed string and passed to Utility.digest, so
			// the request carries digests rather than the typed text.
			String password = Utility.digest(pwd.trim() + key, false);
			String repassword = Utility.digest(confupwd.trim() + key, false);
			// The signature is built from the digested password, not the confirmation: it is
			// joined with another fixed string and digested again.
			String signStr = password.trim() + "YOUR_SIGN_KEY";
			String signmsg = Utility.digest(signStr, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("flag", "1");
			params.put("uid", uid);
			params.put("pwd", password);
			params.put("confupwd", repassword);
			params.put("signmsg", signmsg);
			// Replies arrive on mHandler, which hides the progress shown above.
			new SimpleResultRequest(this, mHandler, url, params).register2();
		}
	}

	private void requestLogout() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
		} else {
			showLoadingProgress();
			String url = AppConfig.getInstance(getApplicationContext())
					.getLogoutUrl();
			new ActionResultRunnable(PasswordSetActivity.this, mHandler, url)
					.register2();
		}
	}

	private void dealSuccess() {
		// The follow-up (clearing the default-password flag, then logout or finish) runs only when
		// the success dialog is dismissed, not when it appears.
		DialogUtils.showSuccessDialog(PasswordSetActivity.this, "密码\n设置成功",
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						Utility.setDefaultPwd(PasswordSetActivity.this, false);
						if ("logout".equals(mSource)) {
							requestLogout();
						} else {
							finish();
						}
					}
				});
	}

	private void logout() {
		LoginHelper.logout(this);
	}

	class PasswordInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// mSubmit is null-checked because the watchers are attached in initViews before the
			// button is looked up. Texts are not trimmed here; onClick does the stricter checks.
			if (mSubmit != null) {
				String pwd1 = edtPassword.getText().toString();
				String pwd2 = edtPassword2.getText().toString();
				if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
			}
		}

	}
}
