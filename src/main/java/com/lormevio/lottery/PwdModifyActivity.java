/*
 * Lets a signed-in user change their password and then sends them back through login. Tapping
 * confirm checks the two new-password fields, shows a progress dialog and starts a
 * ChangePasswordRequest. That request is given mHandler and reports back through it. On the 0xB0
 * success message the handler clears the login state, broadcasts a close intent, saves a user-name
 * record with an empty password, wipes the stored password and finishes. Failure messages 1 and 2
 * only hide the dialog and show a toast. Eye icons beside each field switch it between masked and
 * plain text.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.ChangePasswordRequest;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

public class PwdModifyActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mHelper;
	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mNewPwdRepeat;
	private String mUsrPwd;
	private String mPwdAfterEncode;
	private ImageView mOldPwdClear;
	private ImageView mNewPwdClear;
	private ImageView mNewPwdRepeatClear;
	/**
	 * Each flag is true while its field is masked. Every tap on the matching icon flips it, and
	 * the icon shows btn_pwd_close while the field is masked.
	 */
	private boolean oldpwdflag = true;
	private boolean newpwdflag = true;
	private boolean newpwdrepeatflag = true;
	
	private ChangePasswordRequest mPwdModifyThread;
	private ProgressDialog mProgressDialog;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;


	private static final String PREFS_NAME = "Userinfo";
	private static final String USERPWD = "userpwd";

	/**
	 * Receives the result of the request built in modify. It is created as a field of the
	 * activity, so it handles messages on the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case 0xB0: {
				// 修改成功：清除登录状态并关闭其他页面
				dismissProgressDialog();
				AppConfig.getInstance(PwdModifyActivity.this).clearAtl();
				sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));

				UserNameRecord userNameRecord = new UserNameRecord();
				// If the stored "userid" is empty, the name held by FragmentUserCenter is used
				// instead. Both branches end up setting the record's user name.
				String userId = mSharedPreferences.getString("userid", "");
				if (TextUtils.isEmpty(userId)) {
					userId = FragmentUserCenter.mLoginUserName;
					userNameRecord.setUserName(userId);
				}else{
					userNameRecord.setUserName(userId);
				}
				// The saved record keeps auto-save on but has an empty password. The remembered
				// login entry therefore holds only the user name.
				userNameRecord.setAutoSavePwd(1);
				userNameRecord.setLoginTime(System.currentTimeMillis());
				userNameRecord.setUserPwd("");
				UserNameRecordControl.getInstance(getApplicationContext()).saveRecord(userNameRecord);
				
				dealSuccess();
			}
				break;
			case 1:
			case 2:
				dismissProgressDialog();
				// A null obj shows nothing. An empty obj or the literal text "null" is swapped for
				// the generic request-error string, and any other text is shown as it is.
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
						return;
					}
					showToast(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_pwd_modify);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, after init has opened the preferences in onCreate.
		mUsrPwd = mSharedPreferences.getString(USERPWD, "");
	}

	private void init() {

		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();

		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText(getString(R.string.pwd_modify_title));
		title.setOnClickListener(this);

		mProgressDialog = Utility.createProgressDialog(this);
		// Dismissed right after it is built, so the dialog stays hidden until confirm calls
		// showProgressDialog.
		dismissProgressDialog();
		
		findViewById(R.id.confirm).setOnClickListener(this);
		
		mOldPwd = (EditText)findViewById(R.id.pwd_old);
		mNewPwd = (EditText)findViewById(R.id.pwd_new);
		mNewPwdRepeat = (EditText)findViewById(R.id.pwd_new_repeat);
		
		mOldPwdClear = (ImageView)findViewById(R.id.pwd_old_clear);
		mNewPwdClear = (ImageView)findViewById(R.id.pwd_new_clear);
		mNewPwdRepeatClear = (ImageView)findViewById(R.id.pwd_new_repeat_clear);
		
		mHelper = (TextView)findViewById(R.id.label_right);
		mHelper.setText("忘记密码");
		mHelper.setVisibility(View.VISIBLE);
		mHelper.setOnClickListener(this);
		
		mOldPwdClear.setOnClickListener(this);
		mNewPwdClear.setOnClickListener(this);
		mNewPwdRepeatClear.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the reference is cleared. After that, the null checks in
		// showProgressDialog and dismissProgressDialog make any late handler message a no-op for
		// the dialog.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			this.finish();
			break;
		case R.id.confirm:
			// Only the two new-password fields are checked here. Input is trimmed, so a field
			// holding only spaces, such as "   ", becomes "" and triggers the toast.
			String oldPwd = mOldPwd.getText().toString().trim();
			String newPwd = mNewPwd.getText().toString().trim();
			if(TextUtils.isEmpty(newPwd)){
				showToast("请输入新的密码");
				return;
			}
			String newPwdRepeat = mNewPwdRepeat.getText().toString().trim();
			if(TextUtils.isEmpty(newPwdRepeat)){
				showToast("请重复输入新的密码");
				return;
			}
			// The comparison runs after trimming, so "abc " and "abc" count as a match.
			if(!newPwd.equals(newPwdRepeat)){
				showToast("两次输入密码不一致");
				return;
			}
			Utility.hideSoftInput(this, v);
			mPwdAfterEncode = Utility.digest(newPwd+ "http://www.lottery.example/", false);
			showProgressDialog();
			modify(oldPwd, newPwd);
			break;
		case R.id.label_right:
			Intent gotoSafetyCenterIntent = new Intent(PwdModifyActivity.this,ForgotPasswordActivity.class);
			gotoSafetyCenterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(gotoSafetyCenterIntent);
			break;
		case R.id.pwd_old_clear:
			// From the masked state, one tap sets the flag false, shows the text plainly, moves
			// the cursor to the end and shows btn_pwd_open. A second tap restores the mask and
			// btn_pwd_close.
			if(oldpwdflag){
				oldpwdflag = false;
				mOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mOldPwd.setSelection(mOldPwd.getText().toString().length());
			}else{
				oldpwdflag = true;
				mOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mOldPwd.setSelection(mOldPwd.getText().toString().length());
			}
			if(oldpwdflag){
				mOldPwdClear.setImageResource(R.drawable.btn_pwd_close);
			}else{
				mOldPwdClear.setImageResource(R.drawable.btn_pwd_open);
			}
			break;
		case R.id.pwd_new_clear:
			if(newpwdflag){
				newpwdflag = false;
				mNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mNewPwd.setSelection(mNewPwd.getText().toString().length());
			}else{
				newpwdflag = true;
				mNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mNewPwd.setSelection(mNewPwd.getText().toString().length());
			}
			if(newpwdflag){
				mNewPwdClear.setImageResource(R.drawable.btn_pwd_close);
			}else{
				mNewPwdClear.setImageResource(R.drawable.btn_pwd_open);
			}
			break;
		// Same toggle as the other two fields, except the cursor position is left where it is.
		case R.id.pwd_new_repeat_clear:
			if(newpwdrepeatflag){
				newpwdrepeatflag = false;
				mNewPwdRepeat.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				newpwdrepeatflag = true;
				mNewPwdRepeat.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			if(newpwdrepeatflag){
				mNewPwdRepeatClear.setImageResource(R.drawable.btn_pwd_close);
			}else{
				mNewPwdRepeatClear.setImageResource(R.drawable.btn_pwd_open);
			}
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
	 * 跳转至登陆界面
	 */
	private void gotoLogOnActivity() {
		Intent intent = new Intent(this, NewLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private boolean checkOldPwdCorright(String oldPwd) {
		String oldPwdAfterEncode = Utility.digest(oldPwd+ "http://www.lottery.example/", false);
		// 检查原密码是否正确
		if (!mUsrPwd.equals(oldPwdAfterEncode)) {
			return false;
		}
		return true;
	}

	private void modify(String oldPwd, String newPwd) {
		// A new request starts only when there is none or the last one has stopped running. Taps
		// made while a request is running do nothing beyond the dialog already shown. A finished
		// request gets onComplete and is dropped before its replacement is built.
		if (mPwdModifyThread == null || !mPwdModifyThread.isRunning()) {
			if (mPwdModifyThread != null) {
				mPwdModifyThread.onComplete();
				mPwdModifyThread = null;
			}
			String url = AppConfig.getInstance(this).getModifyAltUrl();
			mPwdModifyThread = new ChangePasswordRequest(this, mHandler, url, oldPwd, newPwd);
			mPwdModifyThread.register2();
		}
	}

	private void dealSuccess() {
		// The stored password is blanked and committed before finishing, so any later read of
		// USERPWD returns "".
		mEditor.putString(USERPWD, "");
		mEditor.commit();
		showToast(getString(R.string.pwd_modify_success));
		finish();
	}

}
