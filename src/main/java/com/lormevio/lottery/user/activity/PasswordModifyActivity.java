/*
 * Lets a signed-in user change the password and then forces a fresh login. A text watcher enables
 * submit once the fields look long enough. onClick then re-validates in order: each field is
 * present, the new password's length and characters pass, and the confirmation matches. Only then
 * does modifyPassword send ChangePasswordRequest with mHandler. The handler hides the loading
 * indicator for every reply; on code 176 it clears stored credentials, broadcasts the close
 * action, saves a user record without a password and shows a success dialog whose dismissal logs
 * out and opens NewLoginActivity.
 */
package com.lormevio.lottery.user.activity;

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
import android.widget.TextView;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.AlphanumericFilter;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ChangePasswordRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener
{

	private EditText edtOld;
	private EditText edtNew;
	private EditText edtReNew;

	private Button mSubmit;

	private AppConfig mConfig;

	/**
	 * Replies from ChangePasswordRequest arrive here; the switch reads msg.what, and 176 is the
	 * only value handled as success.
	 */
	private WeakHandler mHandler = new WeakHandler(this)
	{

		@Override
		public void handleMessage(int code, Message msg)
		{
			super.handleMessage(code, msg);
			if (isDestroy() || isFinishing())
			{
				clear();
				return;
			}
			// Hidden before the switch so the indicator started in modifyPassword goes away for
			// any reply, including codes with no case.
			hideLoadingProgress();
			switch (msg.what)
			{
			case 176:
				mConfig.clearUserPwd();
				// Same action as NewLoginActivity.CLOSE_ACTION, so an open login screen handles it
				// as a close.
				sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
				UserNameRecord record = new UserNameRecord();
				String userId = mConfig.getUserId();
				// The record is keyed by user id, falling back to the user name when no id is
				// stored.
				if (TextUtils.isEmpty(userId))
				{ // 用户id为空
					record.setUserName(mConfig.getUserName());
				}
				else
				{
					record.setUserName(userId);
				}
				record.setAutoSavePwd(1);
				record.setLoginTime(System.currentTimeMillis());
				// Saved with an empty password after clearUserPwd, so the stored record no longer
				// holds the old one.
				record.setUserPwd("");
				UserNameRecordControl.getInstance(getApplicationContext()).saveRecord(record);
				dealSuccess();
				break;
			case 1:
			case 2:
				if (msg.obj != null)
				{ // 服务器返回错误信息
					// An empty message or the literal text null falls back to the generic
					// request-error string; a null obj shows nothing at all.
					if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString()))
					{
						showToast(PasswordModifyActivity.this.getString(R.string.exception_request_data));
					}
					else
					{
						showToast(msg.obj.toString());
					}
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		mConfig = AppConfig.getInstance(PasswordModifyActivity.this);
		initViews();
	}

	private void initViews()
	{
		TextView tvTitle = (TextView) findViewById(R.id.label_center);
		tvTitle.setText(getString(R.string.pwd_modify_title));
		tvTitle.setOnClickListener(this);
		edtOld = (EditText) findViewById(R.id.modify_old_password_edt);
		edtNew = (EditText) findViewById(R.id.modify_new_password_edt);
		edtReNew = (EditText) findViewById(R.id.modify_new_repassword_edt);
		// 密码输入框监听
		edtOld.addTextChangedListener(new PasswordInputWatcher());
		edtNew.addTextChangedListener(new PasswordInputWatcher());
		edtReNew.addTextChangedListener(new PasswordInputWatcher());
		// The filters cap both new-password fields at 20 characters while typing; onClick still
		// checks the full rules on submit.
		edtNew.setFilters(new InputFilter[] { new AlphanumericFilter(), new InputFilter.LengthFilter(20) });
		edtReNew.setFilters(new InputFilter[] { new AlphanumericFilter(), new InputFilter.LengthFilter(20) });
		mSubmit = (Button) findViewById(R.id.modify_password_submit);
		mSubmit.setOnClickListener(this);
		// Starts disabled; PasswordInputWatcher is the only code that enables it.
		mSubmit.setEnabled(false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.modify_password_submit:
			// Values are trimmed, so leading or trailing spaces never reach the checks or the
			// request.
			String oldPwd = edtOld.getText().toString().trim();
			String newPwd = edtNew.getText().toString().trim();
			String reNewPwd = edtReNew.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwd))
			{
				showToast("请输入原密码");
				setSelection(edtOld);
				break;
			}
			if (TextUtils.isEmpty(newPwd))
			{
				showToast("请输入新密码");
				setSelection(edtNew);
				break;
			}
			if (TextUtils.isEmpty(reNewPwd))
			{
				showToast("请输入确认密码");
				setSelection(edtReNew);
				break;
			}
			// Rejects a length outside 6 to 20, any space, characters Utility flags as illegal,
			// and anything Utility does not accept as letters and digits. For example, abc12 fails
			// on length and clears both new fields.
			if (newPwd.length() < 6 || newPwd.length() > 20 || newPwd.contains(" ")
					|| Utility.containsIllegalChar(newPwd) || !Utility.isLetterAndDigit(newPwd))
			{
				showToast("为保证账户安全，密码需为6-20位数字和字母的组合");
				edtNew.setText("");
				edtReNew.setText("");
				setSelection(edtNew);
				break;
			}
			else
			{
				// A confirmation mismatch clears only that field and keeps the new password.
				if (!newPwd.equals(reNewPwd))
				{
					showToast("两次输入密码不一致");
					edtReNew.setText("");
					setSelection(edtReNew);
					break;
				}
				else
				{
					// Reaching here means every check passed; the keyboard is hidden before the
					// request starts.
					Utility.hideSoftInput(PasswordModifyActivity.this, v);
					modifyPassword(oldPwd, newPwd);
				}

			}
			break;
		}

	}

	/**
	 * @param editText
	 * @Description:光标置于文本后
	 */
	private void setSelection(EditText editText)
	{
		editText.requestFocus();
		editText.setSelection(editText.length());
		Utility.showSoftInput(this, editText);
	}

	private class PasswordInputWatcher implements TextWatcher
	{

		@Override
		public void afterTextChanged(Editable s)
		{
			if (mSubmit != null)
			{
				// Enables submit once the old field has any text and both new fields hold at least
				// 6 characters, for example 6 in each. This is only a length precheck; the full
				// rules run in onClick.
				if (edtOld.length() > 0 && edtNew.length() >= 6 && edtReNew.length() >= 6)
				{
					mSubmit.setEnabled(true);
				}
				else
				{
					mSubmit.setEnabled(false);
				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}
	}

	@Override
	public void onBackPressed()
	{
		// Does not call super, so back always goes through onBackClick and hides the keyboard
		// before finishing.
		onBackClick();
	}

	private void onBackClick()
	{
		Utility.hideSoftInput(PasswordModifyActivity.this);
		finish();
	}

	private void modifyPassword(String oldPass, String newPass)
	{
		// With no network only a toast is shown and the loading indicator is never started.
		boolean isConnected = Utility.isNetworkAvailable(this);
		if (!isConnected)
		{
			showToast(R.string.network_not_connected);
			return;
		}
		showLoadingProgress();
		String url = AppConfig.getInstance(this).getModifyUrl();
		// The reply reaches mHandler, which hides the indicator shown just above.
		new ChangePasswordRequest(this, mHandler, url, oldPass, newPass).register2();

	}

	/**
	 * @Description:成功弹窗提醒
	 */
	private void dealSuccess()
	{
		DialogUtils.showSuccessDialog(this, "密码修改成功\n请登录", new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// All of this waits for the dialog to be dismissed: logout, the needClearCash
				// flag, then the login screen opens and this one finishes.
				mConfig.logout();
				UserCenterFragment.needClearCash = true;
				gotoLoginPage();
				finish();
			}
		});
	}

	private void gotoLoginPage()
	{
		// NEEDSWITCHTOLOTTERYTAB is the flag NewLoginActivity passes to LoginHelper.onLoginSuccess
		// after a successful login.
		Intent intent = new Intent(PasswordModifyActivity.this, NewLoginActivity.class);
		// 标识来自彩票栏
		intent.putExtra(NewLoginActivity.FROMLOTTERYTAB, true);
		// 标识登录成功后切回彩票栏
		intent.putExtra(NewLoginActivity.NEEDSWITCHTOLOTTERYTAB, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PasswordModifyActivity.this.startActivity(intent);
		// Slides in from the bottom, matching the slide-out in NewLoginActivity.finish.
		overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}

}
