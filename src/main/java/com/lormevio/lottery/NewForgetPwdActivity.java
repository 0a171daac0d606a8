/*
 * Collects a user name and a mobile number to start password recovery, and keeps the confirm
 * button enabled only while both fields look complete. Two text watchers re-check the button on
 * every edit, and PhoneNumberWatcher also regroups the typed digits as 3-4-4 with spaces. On
 * confirm, the spaces are stripped and the inputs are checked, then checkUser sends them through
 * BindMobileRequest. The reply comes back to mHandler, which shows a message or opens the SMS
 * check screen with the stored name and number.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormevio.net.BindMobileRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class NewForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = NewForgetPwdActivity.class.getSimpleName();

	private EditText mEtUserName;
	private Button mConfirm;
	private EditText mEtPhone;// 电话

	private String mUserName;
	private String mPhoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_forget_pwd_activity);

		// Any activities mStackManager already holds are popped before this one is pushed, so this
		// screen becomes the only entry it tracks.
		if (mStackManager.size() > 0) {
			mStackManager.popAll();
		}

		mStackManager.pushActivity(this);

		initView();
	}

	private void initView() {
		findViewById(R.id.label_center).setOnClickListener(this);

		mConfirm = (Button) this.findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);

		mEtUserName = (EditText) findViewById(R.id.et_username);
		// Enables confirm only when the phone field, with its spaces removed, has at least
		// max_phonenum characters and the user name is not empty; for example, typing a name while
		// the phone field is empty leaves the button disabled.
		mEtUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				if(mConfirm != null){
					int length = NewForgetPwdActivity.this.getResources().getInteger(R.integer.max_phonenum);
					String mobile = mEtPhone.getText().toString().trim().replace(" ", "");
					if (TextUtils.isEmpty(mobile) || mobile.length() < length || TextUtils.isEmpty(s)){
						mConfirm.setEnabled(false);
					} else {
						mConfirm.setEnabled(true);
					}
				}
			}

		});

		mEtPhone = (EditText) findViewById(R.id.et_mobnumber);
		mEtPhone.addTextChangedListener(new PhoneNumberWatcher());
		// Both fields start empty, so the button stays disabled until one of the watchers enables
		// it.
		mConfirm.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center: {
			Utility.hideSoftInput(NewForgetPwdActivity.this, mConfirm);
			mStackManager.popActivity(NewForgetPwdActivity.this);
		}
			break;
		case R.id.confirm: {
			if (!Utility.isNetworkAvailable(this)) {
				DialogUtils.showNoNetworkDialog(this);
				return;
			}

			mUserName = mEtUserName.getText().toString().trim();

			// The spaces added by PhoneNumberWatcher are removed here, so "138 1234 5678" becomes
			// the 11-character "13812345678" that the length check and the request both use.
			mPhoneNum = mEtPhone.getText().toString().replaceAll(" ", "");
			if (TextUtils.isEmpty(mUserName)) {
				showToast(getString(R.string.login_input_usrname_error));
				return;
			}
			if (mPhoneNum.length() != 11) {
				showToast(R.string.user_mobile_illegal);
				return;
			}

			Utility.hideSoftInput(NewForgetPwdActivity.this, mConfirm);

			// The fields mUserName and mPhoneNum keep these values so that mHandler can forward
			// them once the reply arrives.
			checkUser(mUserName, mPhoneNum);
		}
			break;
		default:
			break;
		}
	}


	/**
	 * The parameters shadow the fields of the same name. The network is checked again here, and
	 * the progress shown is hidden by mHandler when the request posts its result back.
	 */
	private void checkUser(String mUserName,String mPhoneNum){
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
		} else {
			showLoadingProgress();

			String url = AppConfig.getInstance(this).getForgetPwdNewUrl();
			BindMobileRequest launch = new BindMobileRequest(this, mHandler, url,
					mUserName, mPhoneNum);
			launch.register2();
		}

	}

	// 忘记密码
	private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// A reply that arrives after the activity is finishing or destroyed is dropped and the
			// handler is cleared, so no toast, dialog or new activity is started from a closed
			// screen.
			if (isDestroy() || isFinishing()) {
				this.clear();
				return;
			}

			// The progress started in checkUser is hidden for every reply, whatever its what
			// value, before a case is chosen.
			hideLoadingProgress();
			switch (msg.what) {
				case 2:
					if (msg.obj != null) {
						showToast(msg.obj.toString());
					}
					break;
				case 108:
					// 跳转填写验证码
					Intent intent = new Intent(NewForgetPwdActivity.this, RegisterMobileCheckSmsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag", "forget");
					intent.putExtra("mobile", mPhoneNum);
					intent.putExtra("nickname", mUserName);
					startActivity(intent);
					break;
				case 109:
					if (msg.obj != null) {
						DialogUtils.showDialog(NewForgetPwdActivity.this,"温馨提示",msg.obj.toString(),"确定");
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Utility.isLegalUserName must pass first. After that, the length must be between 4 and 16
	 * inclusive.
	 */
	protected boolean checkUserNameLegal(String name) {
		boolean result = false;
		result = Utility.isLegalUserName(name);
		if (result) {
			// 长度范围在4---16个字符
			int len = getLen(name);
			if (len >= 4 && len <= 16) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Every character adds one, whether or not it matches the CJK range pattern, so the result
	 * equals value.length(); for "ab中" it is 3.
	 */
	private int getLen(String value) {
		int valueLength = 0;
		String chinese = "[\\u4e00-\\u9fa5]+";
		Pattern pattern = Pattern.compile(chinese);
		// 获取字段值的长度，每个字符长度均为1
		for (int i = 0; i < value.length(); i++) {
			// 获取一个字符
			String temp = value.substring(i, i + 1);
			// 判断是否为中文字符
			if (pattern.matcher(temp).matches()) {
				// 中文字符长度为1
				valueLength += 1;
			} else {
				// 其他字符长度为1
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * State carries across the three callbacks of a single edit: beforeTextChanged records the old
	 * length and space count, onTextChanged copies the new text into buffer and decides
	 * needFormat, and afterTextChanged rebuilds the spaced text from buffer.
	 */
	class PhoneNumberWatcher implements TextWatcher {
		private int prevLength = 0;
		private int curLength = 0;
		private boolean needFormat = false;
		private int cursorPos = 0;
		private char[] chars;
		private StringBuffer buffer = new StringBuffer();
		private int spaceCount = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			prevLength = s.length();
			// The buffer and space count are reset on every edit. spaceCount is the number of
			// spaces before the edit and is used to shift the cursor.
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			spaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					spaceCount++;
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			curLength = s.length();
			buffer.append(s.toString());
			// Formatting is requested only when the length changed, the text is longer than three
			// characters, and no format is already pending. When afterTextChanged calls setText
			// while needFormat is still true, the nested call lands in the else branch, so the
			// nested afterTextChanged skips formatting and the watcher does not recurse.
			if (curLength != prevLength && curLength > 3 && !needFormat) {
				needFormat = true;
			} else {
				needFormat = false;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = NewForgetPwdActivity.this.getResources().getInteger(R.integer.max_phonenum);
			if(mConfirm != null){
				String mobile = mEtPhone.getText().toString().trim().replace(" ", "");
				String userName = mEtUserName.getText().toString();
				if (TextUtils.isEmpty(mobile) || mobile.length() < length || TextUtils.isEmpty(userName)){
					mConfirm.setEnabled(false);
				} else {
					mConfirm.setEnabled(true);
				}
			}
			if (needFormat) {
				cursorPos = mEtPhone.getSelectionEnd();
				// 去空格
				for (int i = 0; i < buffer.length();) {
					if (buffer.charAt(i) == ' ') {
						buffer.deleteCharAt(i);

					} else {
						i++;
					}
				}
				// 添加空格
				int index = 0;
				// 处理格式化后添加的空格的数量
				for (int i = 0; i < buffer.length(); i++) {
					if (i == 3 || i == 8) {
						buffer.insert(i, ' ');
						index++;
					}
				}

				// The cursor moves right by the number of newly added spaces; for example, typing
				// a fourth digit after "138" gives spaceCount 0 and index 1, so a cursor at 4
				// moves to 5, just behind "138 1".
				if (index > spaceCount) {
					cursorPos += (index - spaceCount);
				}
				chars = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), chars, 0);
				String spacedText = buffer.toString();
				if (spacedText.replace(" ", "").length() > length) {
					// Keeps the characters up to and including the length-th digit.
					spacedText = Utility.cutToDigits(spacedText, length);
				}
				// In the formatting path the button depends on exactly 11 digits and a non-empty
				// name, and this overrides the decision made above.
				if(spacedText.replace(" ", "").length() == 11 && mEtUserName.getText().length() > 0){
					mConfirm.setEnabled(true);
				}else{
					mConfirm.setEnabled(false);
				}
				// Clamps the cursor to 0..spacedText.length() so the selection stays inside the new text.
				if (cursorPos > spacedText.length()) {
					cursorPos = spacedText.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}
				// setText triggers this watcher again; needFormat is cleared only after the call
				// returns, which is what stops the nested pass from reformatting.
				mEtPhone.setText(spacedText);
				Selection.setSelection(mEtPhone.getText(), cursorPos);
				needFormat = false;
			}
		}

	}

}
