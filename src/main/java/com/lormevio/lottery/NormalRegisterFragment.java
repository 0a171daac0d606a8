/*
 * Registration screen that collects a user name, a password and a phone number, checks them
 * locally and sends a RegisterRequest through ExecutorManager. The reply comes back to mHandler.
 * On success it stores the name and a digest of the password in the "Userinfo" preferences, sends
 * a refresh broadcast, then goes either to DingDanActivity or to the phone binding page, depending
 * on setFrom55. setShowKami may run before or after the view exists, because onCreateView applies
 * the stored flag itself. The password visibility toggle is persisted, and an optional banner is
 * read from the "AppStartInfo" preferences.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.CallResult;
import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.RegisterRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @deprecated
 */
@Deprecated
public class NormalRegisterFragment extends BaseFragment implements View.OnClickListener,
	View.OnFocusChangeListener{

	private static final boolean DEBUG = false;
	private static final String TAG = "NormalRegisterFragment";
	/**
	 * Appended to the password before hashing in saveUserInfo; changing it changes every stored
	 * digest.
	 */
	public static final String PWD_CODE = "http://www.lottery.example/";
	private static final String PREFS_NAME = "Userinfo";
	private static final String USERID = "userid";
	private static final String USERPWD = "userpwd";
	private static final String USER_PWD_OPEN = "userpwdopen";
	
	private String mUserName;

	private EditText mUsrName;
	private View phoneNumDivView;
	private Button registerButton;
	private ImageView mUsrnameClear;
	private ImageView mUsrPwdClear;
	private EditText mUsrPwd;
	private View checkNumDivView;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private boolean mPwdFlag = false;
	/**
	 * Chooses the route after a successful registration: true opens DingDanActivity with the host
	 * activity's extras, false opens the phone binding page.
	 */
	private boolean mIsFrom55;
	
	private ImageView mPhoneNumberClear;
	private EditText mPhoneNumberInput;
	private View mPhoneNumberDivider;
	private String mPhoneNumber;
	public static final String KEY_PHONE_NUMBER = "key_phone_number";

	private View advertiseLayout;
	private ImageView mAdvertiseIV;
	private TextView mAdvertiseTV;
	private View mHbHint;
	public static final String PREFS_NAME_ASI = "AppStartInfo";
	private SharedPreferences mSpAppStartInfo;
	/**
	 * Shows the register_phone hint and is passed on to the binding page as CPS_SHOW_KAMI.
	 */
	private boolean mIsShowKami;
	ProgressDialog mProgressDialog;
	/************************主线程通信********************************/

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached, when getActivity() returns null;
			// the guard stops before any of the calls below use it.
			if(!isAdded()) {
				return;
			}
			
			// The loading dialog is hidden for every message, including codes not handled below.
			hideLoadingProgress();

			switch(msg.what) {
			case 142:
				if(msg.obj instanceof CallResult) {
					final CallResult res = (CallResult) msg.obj;
					// Success needs both code 0 and resultType 0; any other combination only shows
					// res.message as a toast.
					if(res.code == 0) {
						if(res.resultType == 0) {
							// Static fields in FragmentUserCenter are set before leaving, so that
							// screen can pick up the new user.
							FragmentUserCenter.isFromRegister = true;
							FragmentUserCenter.mLoginUserName = mUserName;
							saveUserInfo();
							Bundle extra = null;
							if (getActivity().getIntent() != null) {
								extra = getActivity().getIntent().getExtras();
							}
							getActivity().sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
							if(mIsFrom55) {
								Intent intent = new Intent(getActivity(), DingDanActivity.class);
								if(extra != null) {
									intent.putExtras(extra);
								}
								startActivity(intent);
								// On the order route the screen also broadcasts closeactivity and
								// finishes; the other route finishes inside jumpToBindingPage.
								getActivity().sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
								getActivity().finish();
							} else {
								jumpToBindingPage();
								getActivity().sendBroadcast(new Intent("com.lormevio.lottery.loginsuccess"));
							}
						} else {
							showToast(res.message);
						}
					} else {
						showToast(res.message);
					}
				}
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setShowKami(boolean isShowKami) {
		mIsShowKami = isShowKami;
		// The view may not exist yet when this is called; onCreateView applies mIsShowKami again
		// once mHbHint is found.
		if(mIsShowKami && mHbHint != null) {
			mHbHint.setVisibility(View.VISIBLE);
		}
	}
	
	public void setFrom55(boolean isFrom55) {
		mIsFrom55 = isFrom55;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Mode 0 is MODE_PRIVATE. The editor is kept for saveUserInfo and the password toggle.
		mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();

		mSpAppStartInfo = getActivity().getSharedPreferences(PREFS_NAME_ASI, 0);

		View rootView = inflater.inflate(R.layout.activity_register_normal, null);
		mHbHint = rootView.findViewById(R.id.register_phone);
		if(mIsShowKami) {
			mHbHint.setVisibility(View.VISIBLE);
		}

		mUsrnameClear = (ImageView) rootView.findViewById(R.id.usercenter_clear);
		mUsrnameClear.setOnClickListener(this);

		mUsrPwdClear = (ImageView) rootView.findViewById(R.id.usercenter_pwd_clear);
		mUsrPwdClear.setOnClickListener(this);

		rootView.findViewById(R.id.register_xieyi).setOnClickListener(this);

		advertiseLayout = rootView.findViewById(R.id.advertise_layout);
		advertiseLayout.setOnClickListener(this);

		registerButton = (Button) rootView.findViewById(R.id.register_now);
		registerButton.setOnClickListener(this);

		mUsrName = (EditText) rootView.findViewById(R.id.usercenter_usrname);
		mUsrName.setOnFocusChangeListener(this);
		phoneNumDivView = rootView.findViewById(R.id.username_input_divider);
		phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);

		checkNumDivView = rootView.findViewById(R.id.password_input_divider);
		checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);

		mPhoneNumberInput = (EditText) rootView.findViewById(R.id.usercenter_phonenumber);
		mPhoneNumberInput.setOnFocusChangeListener(this);
		mPhoneNumberDivider = rootView.findViewById(R.id.phonenumber_input_divider);
		mPhoneNumberDivider.setBackgroundResource(R.drawable.edit_bottom_line_normal);

		mPhoneNumberClear = (ImageView) rootView.findViewById(R.id.phone_clear);
		mPhoneNumberClear.setOnClickListener(this);

		mAdvertiseTV = (TextView) rootView.findViewById(R.id.advertise_text);
		mAdvertiseIV = (ImageView) rootView.findViewById(R.id.advertise_img);
		mAdvertiseIV.setOnClickListener(this);
		// The same stored string serves as the banner text and the register button label; onClick
		// opens the stored link.
		String advertiseUrl = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_TITLE", "");
		if (!TextUtils.isEmpty(advertiseUrl)) {
			advertiseLayout.setVisibility(View.VISIBLE);
			mAdvertiseTV.setVisibility(View.VISIBLE);
			mAdvertiseTV.setText(advertiseUrl);
			registerButton.setText(advertiseUrl);
		} else {
			registerButton.setText(getString(R.string.register_now));
			advertiseLayout.setVisibility(View.GONE);
		}

		mUsrPwd = (EditText) rootView.findViewById(R.id.usercenter_usrpwd);
		mUsrPwd.setOnFocusChangeListener(this);

		// USER_PWD_OPEN is stored across sessions. Here it picks both the toggle icon and the
		// field's transformation method.
		mPwdFlag = mSharedPreferences.getBoolean(USER_PWD_OPEN, false);
		if (mPwdFlag) {
			mUsrPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mUsrPwdClear.setImageResource(R.drawable.btn_pwd_close);
		} else {
			mUsrPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mUsrPwdClear.setImageResource(R.drawable.btn_pwd_open);
		}

		mUsrName.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshUsrNameClearStatus();
			}
		});
		mPhoneNumberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshPhoneNumberClearStatus();
			}
		});

		return rootView;
	}

	private void saveUserInfo() {
		// Both values are trimmed to match what the register_now check sent. Only the digest of
		// the password plus PWD_CODE is stored, and each remove and put is committed on its own.
		String username = mUsrName.getText().toString().trim();
		String userpwd = mUsrPwd.getText().toString().trim();
		userpwd = Utility.digest(userpwd + PWD_CODE, false);
		mEditor.remove(USERID);
		mEditor.commit();
		mEditor.remove(USERPWD);
		mEditor.commit();
		mEditor.putString(USERID, username);
		mEditor.commit();
		mEditor.putString(USERPWD, userpwd);
		mEditor.commit();
	}

	private void jumpToBindingPage() {
		// MainActivity's static mKaimiCode is set to "no" before the binding page opens.
		MainActivity.mKaimiCode = "no";
		Intent intent = new Intent();
		intent.setClass(getActivity(), PhoneBindingActivity.class);
		intent.putExtra("FROM_RIGISTER", true);
		intent.putExtra(KEY_PHONE_NUMBER, mPhoneNumber);
		Bundle extras = null;
		// Fragment arguments are merged after FROM_RIGISTER and KEY_PHONE_NUMBER, so an argument
		// with the same key replaces them; CPS_SHOW_KAMI is put last and always wins.
		if (getArguments() != null) {
			extras = getArguments();
			intent.putExtras(extras);
		}
		intent.putExtra("CPS_SHOW_KAMI", mIsShowKami);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
        	mProgressDialog.dismiss();
        }
        mProgressDialog = null;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
		case R.id.label_right: {
			getActivity().finish();
		}
		break;
		case R.id.usercenter_clear: {
			mUsrName.setText("");
		}
		break;
		case R.id.usercenter_pwd_clear: {
			// The flag is flipped. True selects PasswordTransformationMethod and the close icon;
			// false selects HideReturnsTransformationMethod and the open icon. The caret is put
			// back at the end of the text.
			if (mPwdFlag) {
				mPwdFlag = false;
				mUsrPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
			} else {
				mPwdFlag = true;
				mUsrPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
			}
			if (mPwdFlag) {
				mUsrPwdClear.setImageResource(R.drawable.btn_pwd_close);
			} else {
				mUsrPwdClear.setImageResource(R.drawable.btn_pwd_open);
			}

			// Saved so the next onCreateView restores the same mode.
			mEditor.putBoolean(USER_PWD_OPEN, mPwdFlag);
			mEditor.commit();
			mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
		}
		break;
		case R.id.phone_clear: {
			mPhoneNumberInput.setText("");
		}
		break;
		case R.id.register_now: {
			
			// Checks run in order: network, user name, password, then phone. The first failure
			// shows a toast and returns without sending. For example, a trimmed password "abc12"
			// (5 characters) fails the 6 to 20 range.
			if(!Utility.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.network_not_connected));
				return;
			}
			
			mUserName = mUsrName.getText().toString().trim();
			if (!checkUserNameLegal(mUserName)) {
				showToast(R.string.user_name_ilegal);
				return;
			}

			String pwd = mUsrPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd) || Utility.containsIllegalChar(pwd) ||
					pwd.length() < 6 || pwd.length() > 20) {
				showToast(R.string.user_pwd_illegal);
				return;
			}

			String phonenum = mPhoneNumberInput.getText().toString().trim();
			// Any text of 11 or more characters passes here; for example, a 10-digit number is
			// rejected.
			if(TextUtils.isEmpty(phonenum) || phonenum.length() < 11) {
				showToast("请输入正确的手机号码");
				return;
			}
			// Kept for jumpToBindingPage, which passes it on under KEY_PHONE_NUMBER.
			mPhoneNumber = phonenum;
			
			Utility.hideSoftInput(getActivity(), v);
			
			register(mUserName, pwd, phonenum);
		}
		break;
		case R.id.register_xieyi: {
			Intent xieyiintent = new Intent(getActivity(), TouzhuXieyiActivity.class);
			xieyiintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			xieyiintent.putExtra("url", AppConfig.getInstance(getActivity()).getRechargeChannelUrl());
			startActivity(xieyiintent);
		}
		break;
			case R.id.advertise_layout:
			case R.id.advertise_img :
			{
				// Both the banner and its image open the stored NEW_USER_ADVERTISE_LINK; an empty
				// link makes the tap do nothing.
				String advertiseUrl = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_LINK", "");
				if (!TextUtils.isEmpty(advertiseUrl)) {
					Intent intent = new Intent(getActivity(), WebActivity.class);

					intent.putExtra("key_dingdan_chongzhi_wap_url", advertiseUrl);
					intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	void refreshUsrNameClearStatus() {
		// The name clear button uses GONE and frees its space. The phone clear button below uses
		// INVISIBLE, which keeps its space in the layout.
		if (mUsrName.getText().toString().length() > 0) {
			mUsrnameClear.setVisibility(View.VISIBLE);
		} else {
			mUsrnameClear.setVisibility(View.GONE);
		}
	}

	private void refreshPhoneNumberClearStatus() {
		if (mPhoneNumberInput.getText().toString().length() > 0) {
			mPhoneNumberClear.setVisibility(View.VISIBLE);
		} else {
			mPhoneNumberClear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.usercenter_usrname: {
			if (hasFocus) {
				phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
				String username = mUsrName.getText().toString().trim();
				int len = username.length();
				// On blur only a non-empty name is checked, so an untouched field gives no toast;
				// an empty name is caught on submit.
				if (len > 0 && !checkUserNameLegal(username)) {
					showToast(R.string.user_name_ilegal);
				}
			}
		}
		break;
		case R.id.usercenter_usrpwd: {
			if (hasFocus) {
				checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
		}
		break;
		case R.id.usercenter_phonenumber: {
			if(hasFocus) {
				mPhoneNumberDivider.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				mPhoneNumberDivider.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
		} break;
		default:
			break;
		}
	}

	/**
	 * Two stages: Utility.isLegalUserName, then a weighted length of 4 to 16 from getLen. For
	 * example, "ab" plus one Chinese character weighs 3 + 1 = 4 and passes, while nine Chinese
	 * characters weigh 18 and fail.
	 */
	protected boolean checkUserNameLegal(String userName) {
		boolean flag = Utility.isLegalUserName(userName);
		if (flag) {
			int len = getLen(userName);
			if (len < 4 || len > 16) {
				flag = false;
			}
		}
		return flag;
	}

	private void register(String userName, String pwd, String numeber) {
		String url = AppConfig.getInstance(getActivity()).getMRegisterUrl();
		RegisterRequest requst = new RegisterRequest(
				getActivity(), mHandler, url, userName, pwd, numeber);
		// Sent without auth. The dialog is shown after submit and hidden by mHandler whatever the
		// reply code.
		requst.setIncludeAuth(false);
		ExecutorManager.getInstance().submit(requst);
		showLoadingProgress();
	}
	
	// Chinese characters count as two, all others as one
	private int getLen(String userName) {
		// Each character is matched alone against the range, then the count of matches is added to
		// the plain length. For example, "ab" plus two Chinese characters gives 4 + 2 = 6.
		int chineseCount = 0;
		String chinese = "[\\u4e00-\\u9fa5]+";
		Pattern pattern = Pattern.compile(chinese);
		int asciiCount = userName.length();
		Matcher matcher;
		for (int i = 0; i < userName.length(); i++) {
			matcher = pattern.matcher(String.valueOf(userName.charAt(i)));
			if (matcher.matches()) {
				chineseCount++;
			}
		}
		asciiCount += chineseCount;

		return asciiCount;
	}
}
