/*
 * Second step of the password-reset flow: the user types a new password twice, it is checked on
 * the device, and it is sent through ChangePasswordRequest2, whose reply comes back on mHandler.
 * dealIntent fills mUserName only when the "flag" extra is "forget", and that value becomes the
 * uid argument of the request. The confirm button stays disabled until both fields hold at least
 * six characters. After a reply that carries a result, the activity opens NewLoginActivity and
 * pops every activity registered with mStackManager, this one included.
 */
package com.lormevio.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormevio.lottery.base.widget.AlphanumericFilter;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.ChangePasswordRequest2;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class ForgetPwdSetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ForgetPwdSetPwdActivity";
	/** 修改密码按钮 **/
	private Button mConfirm;
	/** 新密码输入框，确认密码输入框 **/
	private EditText mEtNewPwd, mEtComPwd;
	private String mFrom, mUserName, mobile;
	private String mPwd, mConPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_set_pwd);
		// Registering here is what lets the popAll call after a successful reset close this screen
		// along with the others in the stack.
		mStackManager.pushActivity(this);
		initView();
		dealIntent(getIntent());
	}

	/** 处理意图 **/
	private void dealIntent(Intent it) {
		mFrom = it.getStringExtra("flag");
		// For any other flag value mUserName stays null, and null is what setNewPwd then sends as
		// the uid.
		if ("forget".equals(mFrom)) {
			mUserName = it.getStringExtra("name");
			mobile = it.getStringExtra("mobile");
		}
	}

	/** 初始化控件 **/
	private void initView() {

		findViewById(R.id.label_center).setOnClickListener(this);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtComPwd = (EditText) findViewById(R.id.et_mima);
		// Both fields get the same filters, so typed input can never pass the 20-character upper
		// bound that onClick checks again.
		mEtNewPwd.setFilters(new InputFilter[] { new AlphanumericFilter(),
				new InputFilter.LengthFilter(20) });
		mEtComPwd.setFilters(new InputFilter[] { new AlphanumericFilter(),
				new InputFilter.LengthFilter(20) });
		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);

		// Each field gets its own watcher, but every watcher checks both fields, so editing either
		// one updates the button.
		mEtNewPwd.addTextChangedListener(new PasswordTextWatcher());
		mEtComPwd.addTextChangedListener(new PasswordTextWatcher());
		mConfirm.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			Utility.hideSoftInput(this, mConfirm);
			mStackManager.removeActivity(this);
			break;
		case R.id.confirm:
			mPwd = mEtNewPwd.getText().toString();
			mConPwd = mEtComPwd.getText().toString();
			// The checks run before the equality test, so an illegal password always gets the
			// illegal-password toast, even when the two entries also differ.
			if (TextUtils.isEmpty(mPwd) || Utility.isWeakPassword(mPwd) || mPwd.length() < 6
					|| mPwd.length() > 20 || !Utility.isLetterAndDigit(mPwd)
					|| mPwd.contains(" ")) {
				showToast(getString(R.string.user_pwd_illegal));
			} else if (!mPwd.equals(mConPwd)) {
				showToast("两次输入的密码不一致");
			} else {
				Utility.hideSoftInput(this, mConfirm);
				setNewPwd(mPwd, mConPwd, mUserName, "0");
			}
			break;
		}
	}

	/**
	 * 请求接口设置密码
	 **/
	private void setNewPwd(String pwd, String conPwd, String uid, String flag) {
		// The network is checked before the loading indicator appears, so no indicator is left on
		// screen when no request is sent.
		if (!Utility.isNetworkAvailable(ForgetPwdSetPwdActivity.this)) {
			showToast(R.string.network_not_connected);
		} else {
			showLoadingProgress();
			String url = AppConfig.getInstance(
					ForgetPwdSetPwdActivity.this).getSetNewPwdAltUrl();
			ChangePasswordRequest2 changeTask = new ChangePasswordRequest2(
					ForgetPwdSetPwdActivity.this, mHandler, url, pwd, conPwd,
					uid, flag);
			changeTask.register2();
		}
	}

	private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// If the activity is destroyed or finishing, the handler is cleared and nothing
			// touches views or opens dialogs.
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			// The progress is hidden once for every message that gets past the guard, before the
			// switch picks a case.
			hideLoadingProgress();
			switch (msg.what) {
			case 85:
				if (msg.obj != null) {
					AppConfig.getInstance(ForgetPwdSetPwdActivity.this).clearAtl();
					DialogUtils.showSuccessDialog(ForgetPwdSetPwdActivity.this, "密码设置成功",
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									Intent intent = new Intent(
											ForgetPwdSetPwdActivity.this,
											NewLoginActivity.class);
									// Dismissing the success dialog starts login in a new task and
									// then pops the stacked activities.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									StartActvitiyWithAnim(intent);
									if (mStackManager.size() > 0) {
										mStackManager.popAll();
									}
								}
							});
				}
				break;
			case 86:
				if (msg.obj != null) {
					DialogUtils.showDialog(ForgetPwdSetPwdActivity.this, "温馨提示", msg.obj
							.toString(), "确定");
				}
				break;
			}

		}
	};

	private class PasswordTextWatcher implements TextWatcher {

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
			// Uses the lengths of both fields rather than the edited Editable; for example, 6
			// characters and 5 characters keeps the button disabled.
			if (mEtNewPwd.length() >= 6 && mEtComPwd.length() >= 6) {
				mConfirm.setEnabled(true);
			} else {
				mConfirm.setEnabled(false);
			}

		}

	}
}
