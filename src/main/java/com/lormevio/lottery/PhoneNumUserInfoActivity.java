/*
 * Collects a user name and password for an already verified phone number, checks them locally and
 * submits them through a LoginRequest whose replies arrive on mHandler. onCreate reads the phone
 * number, default name and three routing flags from the launching intent, wires the views and
 * restores the saved password visibility choice. The register button runs a chain of checks,
 * stopping at the first failure, and calls register only when they all pass. Message 176 stores
 * the credentials and routes onward by mIsShowKami, mIsFromTouzhu and isFrom55Reg, while messages
 * 1 and 2 report errors. With isFrom55Reg set, leaving by the title or the back key first asks for
 * confirmation.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.net.LoginRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Registration page where the user picks a user name and password
 * for the verified phone number.
 */
public class PhoneNumUserInfoActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "PhoneNumUserInfoActivity";

	private TextView mTitle;
	private ImageView mXieyiCheckbox;
	private TextView mUserLabel;
	private TextView mPwdLabel;
	private EditText mUsrName;
	private EditText mUsrPwd;
	private TextView mUserRegistered;
	private TextView mUserPwdError;
	private ImageView mUsrnameClear;
	private ImageView mUsrPwdClear;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private boolean mPwdFlag = false;
	
	/** User names the server already reported as registered */
	private ArrayList<String> mAlreadExist = new ArrayList<String>();
	
	/**
	 * Current registration request. register starts a new one only when this is null or no longer
	 * running, so a second tap while a request is in flight only shows the progress dialog again.
	 */
	private LoginRequest mDoRegisterThread;

	ProgressDialog mProgressDialog;
	
	private String mDefaultName;

	/** SharedPreferences file holding the login info */
	private final static String PREFS_NAME = "Userinfo";
	
	public static final String PREFS_NAME_ASI = "AppStartInfo";
	
	/** Keys of the saved user id and password */
	private final static String USERID = "userid";
	private final static String USERPWD = "userpwd";
	
	/** Key of the saved password visibility state */
	private final static String USER_PWD_OPEN = "userpwdopen";
	
	public Bundle mBundle;
	private boolean mIsShowKami;
	
	/** Whether the page was opened from the betting page */
	private boolean mIsFromTouzhu;
	
	/** Appended to the password before it is encoded for storage */
	public static final String PWD_CODE = "http://www.lottery.example/";

	/**
	 * Handles messages posted by the LoginRequest built in register. Cases 1, 2 and 176 each
	 * dismiss the progress dialog shown before the request started.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String toastStr;
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				// arg1 1001 marks mUserName as taken: it is added to mAlreadExist once, so the
				// name watcher flags it again if it is retyped. obj is shown as a toast whatever
				// arg1 is.
				if(1001 == msg.arg1){
					if (!mAlreadExist.contains(mUserName)) {
						mAlreadExist.add(mUserName);
					}
					mUserRegistered.setVisibility(View.VISIBLE);
					mUserRegistered.setText(getString(R.string.user_already_registered));
				}
				
				toastStr = String.valueOf(msg.obj);
				showToast(toastStr);
				break;
			case 2:
				dismissProgressDialog();
				if (msg.obj != null) {
					toastStr = msg.obj.toString();
					// Literal "null" text is treated like an empty message and replaced with a
					// generic one. A null obj shows no toast at all.
					if (!TextUtils.isEmpty(toastStr)
							&& "null".equals(toastStr) == false) {
						showToast(toastStr);
					} else {
						showToast(getString(R.string.exception_request_data));
					}
				}
				break;
			case 176:
				// registration succeeded
				dismissProgressDialog();
				FragmentUserCenter.isFromRegister = true;
				// The login name handed to FragmentUserCenter is the phone number, not the typed
				// user name, matching what saveUserInfo stores.
				FragmentUserCenter.mLoginUserName = mPhoneNum;
				saveUserInfo();

				sendBroadcast(new Intent(
						"com.lormevio.webactivity.REFRESHACTION"));

				// Routing order is: identity card binding when mIsShowKami is set; otherwise the
				// order page when coming from betting; otherwise identity card binding with the
				// campaign flag when isFrom55Reg is set; otherwise just close. The closeactivity
				// broadcast is sent on every path except the campaign one.
				if(mIsShowKami){
					Intent intent = new Intent(PhoneNumUserInfoActivity.this, IdentityCardBindingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("CPS_SHOW_KAMI", mIsShowKami);
					startActivity(intent);
					
					sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
					
					finish();
				}else if(mIsFromTouzhu){
					Intent intent = new Intent(PhoneNumUserInfoActivity.this, DingDanActivity.class);
					// mBundle holds all extras of the launching intent, so the order page receives
					// the same data this page was started with.
					intent.putExtras(mBundle);
					startActivity(intent);
					
					sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
					
					finish();
				}else{
				
					if(isFrom55Reg){
						Intent intent = new Intent(PhoneNumUserInfoActivity.this, IdentityCardBindingActivity.class);
						intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
						startActivity(intent);
						finish();
					}else{
						finish();
						
						sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
					}
				}
				
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Intent extra keys read in onCreate for the prefilled name and the verified phone number.
	 */
	public static final String DEFAULT_NICK_NAME = "default_nick_name";
	public static final String USER_PHONE_NUM = "user_phone_num";
	

	public static final String USER_TMP_ID = "user_tmp_id";
	public static final String PHONE_REGISTER_FINISH = "phone_register_finish";
	private String mUserName;
	private String mPhoneNum;
	private Dialog warn55RegDialog;

	private TextView mAdvertiseTV;
	private ImageView mAdvertiseIV;

	private View advertiseLayout;

	private Button registerButton;

	private View phoneNumDivView;

	private View checkNumDivView;

	private SharedPreferences mSpAppStartInfo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Mode 0 is Context.MODE_PRIVATE. The same editor is later used for both the password
		// visibility flag and the saved credentials.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		this.setContentView(R.layout.activity_register_userinfo);
		
		mDefaultName = getIntent().getStringExtra(DEFAULT_NICK_NAME);
		mPhoneNum = getIntent().getStringExtra(USER_PHONE_NUM);
		
		// The three routing flags default to false when their extras are absent.
		mBundle = getIntent().getExtras();
		mIsShowKami = mBundle.getBoolean("CPS_SHOW_KAMI", false);
		isFrom55Reg = mBundle.getBoolean("FLAG_NEW_REG_55", false);
		mIsFromTouzhu = mBundle.getBoolean("isfromtouzhu", false);
		
		mTitle = (TextView) findViewById(R.id.label_center);
		mTitle.setOnClickListener(this);
		mTitle.setText(getString(R.string.register_previous));
		
		mXieyiCheckbox = (ImageView) findViewById(R.id.usercenter_remember_pwd);
		mXieyiCheckbox.setOnClickListener(this);
		mUserLabel = (TextView) findViewById(R.id.user_left);
		mPwdLabel = (TextView) findViewById(R.id.pwd_left);
		mUsrnameClear = (ImageView) findViewById(R.id.usercenter_clear);
		mUsrnameClear.setOnClickListener(this);
		mUsrPwdClear = (ImageView) findViewById(R.id.usercenter_pwd_clear);
		mUsrPwdClear.setOnClickListener(this);
		
		findViewById(R.id.register_xieyi).setOnClickListener(this);
		
		advertiseLayout = findViewById(R.id.advertise_layout);
		advertiseLayout.setOnClickListener(this);
		
		registerButton = (Button) findViewById(R.id.register_now);
		registerButton.setOnClickListener(this);

		mUsrName = (EditText) findViewById(R.id.usercenter_usrname);
		mUsrName.setOnFocusChangeListener(this);
		mUserRegistered = (TextView) findViewById(R.id.user_already_registered);
		mUserPwdError = (TextView) findViewById(R.id.user_pwd_error);
		// The progress dialog is created here and dismissed at once so it starts hidden.
		// showProgressDialog only brings it up during register.
		mProgressDialog = Utility.createProgressDialog(this);
		dismissProgressDialog();
		
		phoneNumDivView = findViewById(R.id.phone_num_input_divider_name);
		phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
		phoneNumDivView.setOnFocusChangeListener(this);
		
		checkNumDivView = findViewById(R.id.check_num_input_divider_name);
		checkNumDivView.setOnFocusChangeListener(this);
		
		mAdvertiseTV = (TextView) findViewById(R.id.advertise_text);
		mAdvertiseIV = (ImageView) findViewById(R.id.advertise_img);
		
		mSpAppStartInfo = getSharedPreferences(PREFS_NAME_ASI, 0);
		
		// A non-empty advertise title from the app start preferences shows the banner and also
		// becomes the register button text. An empty title hides the banner and keeps the default
		// button label.
		String advertiseTitle = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_TITLE", "");
		if(!TextUtils.isEmpty(advertiseTitle)){
			advertiseLayout.setVisibility(View.VISIBLE);
			mAdvertiseTV.setVisibility(View.VISIBLE);
			mAdvertiseTV.setText(advertiseTitle);
			
			registerButton.setText(advertiseTitle);
		}else{
			registerButton.setText(getString(R.string.register_now));
			advertiseLayout.setVisibility(View.GONE);
		}
		
		mAdvertiseIV.setOnClickListener(this);
		
		mUsrName.setText(mDefaultName);
		if(!TextUtils.isEmpty(mDefaultName)){
			// Places the cursor after the prefilled name so typing continues at its end.
			mUsrName.setSelection(mDefaultName.length());
		}

		mUsrName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// checkUserNameLegal sets its own message and visibility. If the name is legal,
				// any note still showing is hidden. A name the server already rejected, found in
				// mAlreadExist, then re-shows the registered note. For example, retyping a name
				// that got reply 1001 brings the note back before any request is made.
				refreshUsrNameClearStatus();
				String userName = s.toString().trim();
				if (mUserRegistered.getVisibility() == View.VISIBLE
						&& checkUserNameLegal(userName)) {
						mUserRegistered.setVisibility(View.GONE);
				}
				if (mAlreadExist.contains(userName)) {
					mUserRegistered.setText(getString(R.string.user_already_registered));
					mUserRegistered.setVisibility(View.VISIBLE);
				}
			}
		});

		mUsrPwd = (EditText) findViewById(R.id.usercenter_usrpwd);
		mUsrPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString().trim();
				// The length here counts bytes in the platform default charset, while onClick
				// counts chars. This watcher only ever hides the password error; onClick is what
				// shows it.
				int len = pwd.getBytes().length;
				if (len >= 6 && len <= 20
						&& mUserPwdError.getVisibility() != View.GONE) {
					mUserPwdError.setVisibility(View.GONE);
				}
			}
		});
		mUsrPwd.setOnFocusChangeListener(this);

		// mPwdFlag true means the password is masked and the close icon is shown. Its default of
		// false shows the password as plain text on first use.
		mPwdFlag = mSharedPreferences.getBoolean(USER_PWD_OPEN, false);
		if (mPwdFlag) {
			mUsrPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			mUsrPwdClear.setImageResource(R.drawable.btn_pwd_close);
		} else {
			mUsrPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			mUsrPwdClear.setImageResource(R.drawable.btn_pwd_open);
		}

		phoneNumDivView = findViewById(R.id.phone_num_input_divider_name);
		phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
		phoneNumDivView.setOnFocusChangeListener(this);
		
		checkNumDivView = findViewById(R.id.check_num_input_divider_name);
		checkNumDivView.setOnFocusChangeListener(this);
		checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
	}

	/** Shows the clear button only while the user name field has text */
	void refreshUsrNameClearStatus() {
		if (mUsrName.getText().toString().length() > 0) {
			mUsrnameClear.setVisibility(View.VISIBLE);
		} else {
			mUsrnameClear.setVisibility(View.GONE);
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

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Setting the field to null makes later show and dismiss calls from handler messages skip
		// the dialog through their null checks.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on either field highlights that field's divider line. Focus on the name field
		// refreshes its clear icon, and focus on the password field hides it.
		switch (v.getId()) {
		case R.id.usercenter_usrname:
			if (hasFocus) {
				refreshUsrNameClearStatus();
				phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;

		case R.id.usercenter_usrpwd:
			if (hasFocus) {
				mUsrnameClear.setVisibility(View.GONE);
				checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns only Utility.isLegalUserName's result. The weighted length check below just updates
	 * the note, so a legal name like "abc" (length 3) returns true while the length message is
	 * shown.
	 */
	protected boolean checkUserNameLegal(String userName) {
		boolean result = Utility.isLegalUserName(userName);
		if (!result) {
			mUserRegistered.setText(R.string.user_name_ilegal);
			mUserRegistered.setVisibility(View.VISIBLE);
		} else {
			mUserRegistered.setVisibility(View.GONE);
		}
		int len = getLen(userName);
		if(len < 4 || len > 16){
			mUserRegistered.setVisibility(View.VISIBLE);
			mUserRegistered.setText("\u8bf7\u8f93\u51654~16\u4f4d\u5b57\u7b26");
		}
		
		return result;
	}
	
	/** Length of the name where each Chinese character counts twice */
	private int getLen(String userName){
		// Each char is tested on its own against the range U+4E00 to U+9FA5. A match adds 2 and
		// anything else adds 1. For example, "ab" followed by one such character gives 1 + 1 + 2 =
		// 4.
		int len = 0;
		String chinese = "[\\u4e00-\\u9fa5]+";
		Pattern pattern = Pattern.compile(chinese);
		int l = userName.length();
		for(int i=0;i<l;i++){
			String character= String.valueOf(userName.charAt(i));
			if(pattern.matcher(character).matches()){
				len+=2;
			}else{
				len++;
			}
		}
		
		return len;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both title labels act as back, going through the confirmation dialog when the page was
		// opened for the campaign.
		case R.id.label_center:
		case R.id.label_right:
			if(isFrom55Reg){
				wran55Reg();
			}else{
				finish();
			}
			break;
		case R.id.usercenter_clear:
			mUsrName.setText("");
			refreshUsrNameClearStatus();
			mUserRegistered.setVisibility(View.GONE);
			break;

		case R.id.register_now:
			
			// The checks run in order and each failure breaks out after a toast, so a later check
			// never runs until the earlier ones pass.
			boolean networkUtility = Utility.isNetworkAvailable(this);
			if (!networkUtility) {
				showToast(getString(R.string.network_not_connected));
				break;
			}
			
			mUserName = mUsrName.getText().toString().trim();
			String userPwd = mUsrPwd.getText().toString().trim();
			boolean correctName = true;
			boolean correctPwd = true;
			if (TextUtils.isEmpty(mUserName)) {
				showToast(getString(R.string.login_input_usrname_error));
				break;
			}
			
			int len = getLen(mUserName);
			// The weighted range is 4 to 16. For example, 8 Chinese characters weigh 16 and pass,
			// while 9 weigh 18 and fail.
			if (len < 4 || len > 16) {
				mUserRegistered.setVisibility(View.VISIBLE);
				mUserRegistered.setText("\u8bf7\u8f93\u51654~16\u4f4d\u5b57\u7b26");
				showToast("\u8bf7\u8f93\u51654~16\u4f4d\u5b57\u7b26");
				break;
			}
			
			if(Utility.hasConsecutiveDigits(mUserName)){
				mUserRegistered.setVisibility(View.VISIBLE);
				mUserRegistered.setText("\u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b6\u4f4d\u4ee5\u4e0a\u8fde\u7eed\u6570\u5b57");
				showToast("\u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b6\u4f4d\u4ee5\u4e0a\u8fde\u7eed\u6570\u5b57");
				break;
			}
			
			if (TextUtils.isEmpty(userPwd)) {
				showToast(getString(R.string.login_input_pwd_error));
				break;
			}
			
			if(Utility.containsChinese(userPwd)){
				showToast("\u5bc6\u7801\u4e2d\u4e0d\u80fd\u6709\u4e2d\u6587");
				break;
			}

			// The name legality and password length checks both run, so both notes can appear
			// together. The keyboard is hidden either way, and register is called only if both
			// pass. Password length here counts chars from 6 to 20.
			correctName = checkUserNameLegal(mUserName);
			int pwdLen = userPwd.length();
			if (pwdLen < 6 || pwdLen > 20) {
				mUserPwdError.setVisibility(View.VISIBLE);
				correctPwd = false;
			} else {
				mUserPwdError.setVisibility(View.GONE);
			}
			Utility.hideSoftInput(this, v);
			if (correctName && correctPwd) {
				register(mUserName, userPwd);
			}
			break;
		case R.id.usercenter_pwd_clear:
			// Toggles masking and moves the cursor back to the end of the text after the
			// transformation method is swapped.
			if (mPwdFlag == true) {
				mPwdFlag = false;
				mUsrPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
			} else {
				mPwdFlag = true;
				mUsrPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
			}

			if (mPwdFlag) {
				mUsrPwdClear.setImageResource(R.drawable.btn_pwd_close);
			} else {
				mUsrPwdClear.setImageResource(R.drawable.btn_pwd_open);
			}

			// The choice is committed under USER_PWD_OPEN so the next onCreate restores it.
			mEditor.putBoolean(USER_PWD_OPEN, mPwdFlag);
			mEditor.commit();
			mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
			break;
		case R.id.register_xieyi:
			Intent intent = new Intent(this, TouzhuXieyiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url",AppConfig.getInstance(this).getRechargeChannelUrl());
			startActivity(intent);
			break;
		case R.id.advertise_img:
		case R.id.advertise_layout:
			// The banner and its image open the stored advertise link in WebActivity. Nothing
			// happens when no link is stored.
			String advertiseTitle = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_LINK", "");
			if(!TextUtils.isEmpty(advertiseTitle)){
				Intent webActivity = new Intent(this, WebActivity.class);
				webActivity.putExtra("key_dingdan_chongzhi_wap_url", advertiseTitle); 
				webActivity.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
				webActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(webActivity);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog first. If no request is running, the finished one is completed and
	 * dropped, and a new LoginRequest is built with the mobile register URL, name, password and
	 * mPhoneNum. register2 sends it, and its result comes back to mHandler.
	 */
	private void register(String usrName, String pwd) {
		
		showProgressDialog();
		if (mDoRegisterThread == null || !mDoRegisterThread.isRunning()) {
			if (mDoRegisterThread != null) {
				mDoRegisterThread.onComplete();
				mDoRegisterThread = null;
			}
			String url = AppConfig.getInstance(this)
					.getMobRegisterUrl();
			mDoRegisterThread = new LoginRequest(this,
					mHandler, url, usrName, pwd, mPhoneNum);
			mDoRegisterThread.register2();
		}
	}

	/** Saves the phone number as user id together with the encoded password */
	private void saveUserInfo() {
		// The user id saved is mPhoneNum, not the typed name. The password, with PWD_CODE
		// appended, is passed through Utility.digest before storing. Each remove and put is
		// committed on its own, so old entries are cleared before the new ones are written.
		String userId = mUsrName.getText().toString().trim();
		String passWord = mUsrPwd.getText().toString().trim();
		String encryptPwd = Utility.digest(passWord + PWD_CODE, false);
		mEditor.remove(USERID);
		mEditor.commit();
		mEditor.remove(USERPWD);
		mEditor.commit();
		mEditor.putString(USERID, mPhoneNum);
		mEditor.commit();
		mEditor.putString(USERPWD, encryptPwd);
		mEditor.commit();
	}

	/**
	 * Set from the FLAG_NEW_REG_55 extra in onCreate. It decides the back behaviour in onClick and
	 * onKeyUp and the success route in mHandler.
	 */
	private boolean isFrom55Reg = false;
	
	/** Asks for confirmation before leaving the campaign registration */
	private void wran55Reg() {
		// The positive button only dismisses the dialog so the user stays on the page. The
		// negative button finishes the activity. A touch outside also dismisses the dialog.
		warn55RegDialog = new TwoButtonDialog.Builder(this)
		.setTitle("\u63d0\u793a")
		.setMessage("\u82e5\u53d6\u6d88\u6ce8\u518c\uff0c\u5c06\u65e0\u6cd5\u6210\u529f\u53c2\u4e0e\u6d3b\u52a8\u54e6\uff01")
		.setPositiveButton("\u7ee7\u7eed\u6ce8\u518c", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				warn55RegDialog.dismiss();
			}
		})
		.setNegativeButton("\u6682\u4e0d\u53c2\u4e0e", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();
		warn55RegDialog.setCanceledOnTouchOutside(true);
		warn55RegDialog.show();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// In campaign mode, releasing the back key shows the dialog and returns true to consume
		// the event. Every other key, or back outside campaign mode, goes to the superclass.
		if(isFrom55Reg  && keyCode == KeyEvent.KEYCODE_BACK){
			wran55Reg();
		}else{
			return super.onKeyUp(keyCode, event);
		}
		
		return true;
	}
}
