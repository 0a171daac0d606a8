/*
 * Runs the login screen: it restores a remembered user id and stored password key from the
 * "Userinfo" preferences, lists saved accounts from UserNameRecordControl in a drop-down, and
 * starts one of three sign-in flows: password login through LoginTask, an auth-info query followed
 * by AuthTask and ZfbAccountRequest, or WeixinLoginHelper. The request objects are given mHandler,
 * and its switch on msg.what turns each result into toasts, preference writes, saved records,
 * broadcasts and the next activity. The handler, the click handlers and the record callbacks all
 * share mSharedPreferences, mEditor and mControl, so onCreate must set these before any of them
 * run. A CloseReceiver registered in onCreate finishes the screen when a close or login-success
 * broadcast arrives.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.android.utils.AuthResult;
import com.alipay.sdk.app.AuthTask;
import com.baidu.android.pushservice.PushManager;
import com.lormevio.weixin.WeixinLoginHelper;
import com.lormevio.adapters.UsernameRecordListAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.ZfbResponseData;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.net.AuthInfoQueryRequest;
import com.lormevio.net.LoginTask;
import com.lormevio.net.ZfbAccountRequest;
import com.lormevio.ui.LoginHelpPop;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to clicks and focus on its own views, and implements
 * UsernameRecordListAdapter.OnUserNameClick so the account drop-down can fill the fields and
 * report deletions.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		UsernameRecordListAdapter.OnUserNameClick{

    /**
     * Extra key read from the launching intent. Its int value picks where to go after a password
     * login (see the 10001 branch), and the value 27 hides the other-login and help views in
     * onCreate.
     */
    public static final String LOGIN_SOURCE = "login_source";
	private static final String TAG = "LoginActivity";
	private static final boolean DEBUG = false;
	/**
	 * Name of the preferences file that holds the keys below; it is opened with mode 0, which is
	 * private to the app.
	 */
	private static final String PREFS_NAME = "Userinfo";
	/**
	 * Key for the first digested password key. loadUserInfo puts this value straight into the
	 * password field, and the login click compares the field with it to decide isEncode.
	 */
	private static final String USERPWD = "userpwd";
	private static final String USERID = "userid";
	/**
	 * Read with a default of true; when it is set, a successful login retags the push registration
	 * with the user id.
	 */
	private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";
	/**
	 * Key for the second digest of the password; it is passed to LoginTask as newTuserKey on each
	 * password login.
	 */
	private static final String USER_NEW_PWD = "USER_NEW_PWD";
	private static final String ALI_PAY_USERID = "ALI_PAY_USERID";
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSharedPreferences;
	/**
	 * Decides whether updateUserInfo keeps the password keys and whether loadUserInfo restores
	 * them.
	 */
	private boolean isAutoSavePwd = true;
    /**
     * Written by autoSaveCheckbox, and by onUserNameClick from the picked record's autoSavePwd
     * flag.
     */
    private static final String USER_PWD_AUTOSAVE = "user_pwd_autosave";

	private EditText mUsrName;
	private EditText mUsrPwd;
    private View phoneNumDivView;
    private View checkNumDivView;
	private TextView rightRegsiter;
	private View mRootView;
	private ImageView mUsrnameClear;
	private ImageView mUsrPwdClear;
	private View mWeixinLogin;
	private View mOtherLoginView;
	private LoginHelpPop mLoginHelpPop;
	private PopupWindow mPopup;
	private Bundle mBundle;
	/**
	 * The three request fields are kept so that a new request is refused while one is still
	 * running, and a finished one is completed before it is replaced.
	 */
	private LoginTask mLoginRunnable;
	private AuthInfoQueryRequest mQuickLoginThread;
	private ZfbAccountRequest mDoAlipayAuthCodeThread;
	private View mLoginHelpView;
	private ProgressDialog mProgressDialog;

	/**
	 * Backing list handed to the adapter. It is filled once in onCreate; later refreshes go
	 * through resetData.
	 */
	private List<UserNameRecord> mUserRecods = new ArrayList<UserNameRecord>();

	private ListView mUserHintList;
    /**
     * Store of saved account records. buildLotteryDescSql reads it, and saveRecord writes it after
     * password and quick logins.
     */
    private UserNameRecordControl mControl;

	private UsernameRecordListAdapter mUserRecordAdapter;

	private CloseReceiver mCloaseReceiver = new CloseReceiver();

	/**
	 * Set when the Weixin login starts; onPause checks it before dismissing the progress dialog.
	 */
	private boolean isDialogShow = false;

	/**
	 * Receives the result of each request started here. Once the activity is finishing, nothing
	 * runs, so replies that arrive after finish() are dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 10001:
				dismissProgressDialog();
				// A null reply counts as a failure and is rejected before toString is called on
				// it.
				if (msg.obj == null) {
					showToast(getString(R.string.login_failed));
					return;
				}
				String result = msg.obj.toString();
				if (TextUtils.isEmpty(result)) {
					showToast(getString(R.string.login_failed));
				} else {
					// The reply is a status code string. Codes not listed here, other than 2, fall
					// through to the generic error toast.
					if (result.equals("-1")) {
						showToast("为保证账户安全，请重新输入账户密码登录");
					} else if (result.equals("1")) {
						showToast(getString(R.string.login_failed_forbidden));
					} else if (result.equals("1010")) {
						showToast(getString(R.string.login_failed_nothatusr));
					} else if (result.equals("1011")) {
						showToast(getString(R.string.login_failed_pwderror));
					} else if (result.equals("1013")) {
						// Code 1013 opens the popup from showHintPopupWindow instead of showing a
						// toast.
						showHintPopupWindow();
					} else if (result.equals("0")) {
                        String userid = mUsrName.getText().toString();
                        ClickStatistics.record(LoginActivity.this, "02", userid);

						// 需要查询一下用户的推送设置，然后判断是否向服务器发送设置
						if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true)) {
							refreshPushTag(userid);
						}
						FragmentUserCenter.isFromRegister = true;
						FragmentUserCenter.mLoginUserName = mUsrName.getText().toString().trim();
						showToast(getString(R.string.login_success));
						Utility.setQuickLogin(LoginActivity.this, false);
						Utility.setQuickLoginPending(LoginActivity.this, false);
						Utility.setShowLoginStatus(LoginActivity.this, false);
						// 发送通知，用户已登录
						sendBroadcast(new Intent(
								"ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
						// Saves the account record, and the digested keys when autosave is on,
						// using the field contents still on screen.
						updateUserInfo(isAutoSavePwd);
						Intent intent = new Intent();
						// mBundle holds the launching intent's extras and is forwarded so the next
						// screen sees the same LOGIN_SOURCE. Example: source 24 opens
						// DingdanDetailActivity, 26 only broadcasts a refresh, and a missing key
						// reads as 0 and opens nothing.
						if (mBundle != null) {
							intent.putExtras(mBundle);
							switch (mBundle.getInt(LOGIN_SOURCE)) {
								case 20:
								case 22:
								case 23:
									intent.setClass(LoginActivity.this,DingDanActivity.class);
									startActivity(intent);
									break;
								case 24:
									intent.setClass(LoginActivity.this,DingdanDetailActivity.class);
									startActivity(intent);
									break;
								case 26:
									sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
									break;
								case 29:
									intent.setClass(LoginActivity.this, DingDanActivity.class);
									// The static flag is set before startActivity so the new
									// activity can read it when it starts.
									DingDanActivity.mIsFromWEB_ChongZhi = true;
									startActivity(intent);
									break;
								default:
									break;
							}

						}
						// RESULT_OK is set before finish so the caller gets it with the result.
						setResult(RESULT_OK);
						finish();
					} else if (!result.equals("2")) {
						showToast(getString(R.string.friendly_error_toast));
					}
					// Code 2 skips the generic toast above and gets the login-failed toast here
					// instead.
					if (result.equals("2")) {
						mProgressDialog.dismiss();
						// 通讯错误
						showToast(getString(R.string.login_failed));
					}
				}
				// A second dismiss does nothing, because dismissProgressDialog checks isShowing.
				dismissProgressDialog();
				break;
			// Code 46 clears the pending quick-login flag and, if the reply text is not empty,
			// shows it as the message.
			case 46:
				dismissProgressDialog();

				Utility.setQuickLoginPending(LoginActivity.this, false);
				if (!TextUtils.isEmpty(msg.obj.toString()))
					showToast(msg.obj.toString());

				break;

			case 47:
				// 支付宝登录成功
				dismissProgressDialog();

				showToast("登录成功");
				// This branch takes the user name from FragmentUserCenter.mLoginUserName rather
				// than from the input field. It saves a record with an empty password and autosave
				// 0.
				FragmentUserCenter.isQuickLoginUser = true;

				FragmentUserCenter.isFromRegister = true;

				Utility.setQuickLogin(LoginActivity.this, true);
				Utility.setShowLoginStatus(LoginActivity.this, false);

				// 需要查询一下用户的推送设置，然后判断是否向服务器发送设置
				if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true)) {
					refreshPushTag(FragmentUserCenter.mLoginUserName);
				}
				// 将userid保存，记住userid
				mEditor.putString(USERID, FragmentUserCenter.mLoginUserName);
				mEditor.commit();

				setResult(RESULT_OK);
				UserNameRecord record = new UserNameRecord();
				record.setUserName(FragmentUserCenter.mLoginUserName);
				record.setAutoSavePwd(0);
				record.setUserPwd("");
				record.setLoginTime(System.currentTimeMillis());
				mControl.saveRecord(record);
				// 发送通知，用户已登录
				sendBroadcast(new Intent(
						"ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
				// CloseReceiver in this activity also listens for this action and calls finish
				// when it arrives.
				sendBroadcast(new Intent(
						"com.lormevio.lottery.loginsuccess"));

				finish();
				break;
			case 48:// zfb快捷登录

				// Code 48 carries an auth-info string. alipayAuth passes it to AuthTask on a
				// worker thread, and the result comes back as message 115.
				dismissProgressDialog();

				alipayAuth((String) msg.obj);
				break;
			// Codes 49 and 50 both hand off to QuickLoginBindMobileActivity and close this screen.
			// Code 49 marks it "first" and passes the whole response object; code 50 marks it
			// "second" and passes only a user name.
			case 49: // 首次登陆
				dismissProgressDialog();
				if (msg.obj != null) {
					ZfbResponseData zfbData = (ZfbResponseData) msg.obj;
					Intent bindMobileIntent = new Intent(LoginActivity.this, QuickLoginBindMobileActivity.class);
					bindMobileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					bindMobileIntent.putExtra("ZFB_LOGIN_TIME", "first");
					bindMobileIntent.putExtra("source", 2); // 登录界面启动
					bindMobileIntent.putExtra("ZFB", zfbData);
					startActivity(bindMobileIntent);
					finish();
				}
				break;
			case 50: // 二次登陆
				if (msg.obj != null) {
					String username = (String) msg.obj;
					Intent bindMobileIntent =new Intent(LoginActivity.this, QuickLoginBindMobileActivity.class);
					bindMobileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					bindMobileIntent.putExtra("ZFB_LOGIN_TIME", "second");
					bindMobileIntent.putExtra("source", 2); // 登录界面启动
					bindMobileIntent.putExtra("username", username);
					startActivity(bindMobileIntent);
					finish();
				}

				break;
                // Code 52 routes on the response's data list. A missing or empty list opens
                // QuickLoginSetNameActivity; otherwise QuickLoginBindAccountActivity opens. Both
                // get the whole response.
                case 52:
                    if (msg.obj != null) {
                        ZfbResponseData zfbData = (ZfbResponseData) msg.obj;
                        Intent quickLoginIntent;
						if (zfbData.getDatas() == null || zfbData.getDatas().size() <= 0) {
							quickLoginIntent = new Intent(LoginActivity.this, QuickLoginSetNameActivity.class);
							quickLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							quickLoginIntent.putExtra("source", 2); // 登录界面启动
							quickLoginIntent.putExtra("ZFB", zfbData);
							startActivity(quickLoginIntent);
						} else{
							quickLoginIntent = new Intent(LoginActivity.this, QuickLoginBindAccountActivity.class);
							quickLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							quickLoginIntent.putExtra("source", 2); // 登录界面启动
							quickLoginIntent.putExtra("ZFB", zfbData);
							startActivity(quickLoginIntent);
						}
						finish();
                    }

                    break;
			// Posted by alipayAuth with AuthTask's raw result string.
			case 115: // alipay_sdk
                if (msg.obj==null||TextUtils.isEmpty((String) msg.obj)){
                    showToast("授权出错");
                    return;
                }

                AuthResult authResult = new AuthResult((String) msg.obj);
                if (authResult==null){
                    showToast("授权出错");
                    return;
                }

                authResult.getResult();

                // The flow goes on to checkAuthCode only when the status is 9000 and the result
                // code is 200. Any other result ends here with no toast.
                if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                    // The dialog was dismissed when message 48 arrived, so it is shown again for
                    // the account check.
                    showProgressDialog();

                    checkAuthCode(authResult.getAuthCode());
                }
			    break;
			case 7:
				String uid = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Length of the name field that refreshUsrNameClearStatus last saw as nonzero.
	 */
	private int mLastUserLen = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Preferences and the record store are set up before any view, because the adapter and
        // loadUserInfo read from them.
        mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        mEditor = mSharedPreferences.edit();

        mControl = UserNameRecordControl.getInstance(this);
        // buildLotteryDescSql returns the saved account records. The same call is repeated later
        // to refresh the list and to choose the layout.
        mUserRecods.addAll(mControl.buildLotteryDescSql());

		mUserRecordAdapter = new UsernameRecordListAdapter(mUserRecods, LoginActivity.this, this);
		// Sets a slide-in-from-bottom enter animation and a slide-out-to-bottom exit animation,
		// passed to BaseActivity.
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);

		setContentView(R.layout.activity_login);
		mRootView = findViewById(R.id.login_root);
		mBundle = getIntent().getExtras();


		mUsrName = (EditText) findViewById(R.id.usercenter_usrname);
		mUsrName.setOnFocusChangeListener(LoginActivity.this);
		findViewById(R.id.label_center).setOnClickListener(this);
		mUsrName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshUsrNameClearStatus();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mUserHintList = (ListView) findViewById(R.id.userhintlist);
		mUserHintList.setAdapter(mUserRecordAdapter);
		phoneNumDivView = findViewById(R.id.phone_num_input_divider_name);
		phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
		phoneNumDivView.setOnFocusChangeListener(LoginActivity.this);
		checkNumDivView = findViewById(R.id.check_num_input_divider_name);
		checkNumDivView.setOnFocusChangeListener(LoginActivity.this);
		// Touching the name field shows the drop-down with a freshly loaded list. Returning false
		// lets the EditText still take focus and place the cursor.
		mUsrName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				mUserHintList.setVisibility(View.VISIBLE);
				mUserRecordAdapter.resetData(mControl.buildLotteryDescSql());
				return false;
			}
		});
		mUsrPwd = (EditText) findViewById(R.id.usercenter_usrpwd);
		mUsrPwd.setOnFocusChangeListener(this);
		mUsrPwd.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				refreshUsrPwdClearStatus();

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.usercenter_forget_pwd).setOnClickListener(this);
		findViewById(R.id.usercenter_login).setOnClickListener(this);
		rightRegsiter = (TextView) findViewById(R.id.label_right);
		rightRegsiter.setText(getResources().getString(R.string.register_lebal));
		rightRegsiter.setOnClickListener(this);
		rightRegsiter.setVisibility(View.VISIBLE);

		View zhifubaoLogin = findViewById(R.id.login_zhifubao);
		zhifubaoLogin.setOnClickListener(this);
		mUsrnameClear = (ImageView) findViewById(R.id.usercenter_clear);
		mUsrnameClear.setOnClickListener(this);
		mUsrPwdClear = (ImageView) findViewById(R.id.usercenter_pwd_clear);
		mUsrPwdClear.setOnClickListener(this);
		// The dialog is created once and reused. Calling dismiss keeps it hidden until a request
		// starts.
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();

		// loadUserInfo needs mUsrName and mUsrPwd, so it must follow their findViewById calls.
		// Setting their text also fires the text watchers added above.
		loadUserInfo();
		mLoginHelpPop = new LoginHelpPop(this);

		mWeixinLogin = findViewById(R.id.weixin_login);
		mWeixinLogin.setOnClickListener(this);
		// 其他平台隐藏第三方登录入口
		if (Utility.getAppType() != 0) {
			mWeixinLogin.setVisibility(View.GONE);
			zhifubaoLogin.setVisibility(View.GONE);
			findViewById(R.id.login_other_text).setVisibility(View.GONE);
		}

		mOtherLoginView = findViewById(R.id.login_other_main);
		mLoginHelpView = findViewById(R.id.usercenter_forget_pwd);

		// Source 27 hides the other login options and the help link. The extra is read with a
		// default of 0.
		if(getIntent().getIntExtra(LOGIN_SOURCE,0)==27){
			mOtherLoginView.setVisibility(View.GONE);
			mLoginHelpView.setVisibility(View.GONE);
		}

		// With saved accounts, the login form shows at once. With none, a register/login entrance
		// shows first, and usercenter_login_entrance switches to the form in onClick.
		if (mControl.buildLotteryDescSql().size() > 0){
			findViewById(R.id.usercenter_registor_entrance_main).setVisibility(View.GONE);
			findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
			findViewById(R.id.label_right).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.usercenter_registor_entrance_main).setVisibility(View.VISIBLE);
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			findViewById(R.id.label_right).setVisibility(View.GONE);
			findViewById(R.id.usercenter_registor_entrance).setOnClickListener(LoginActivity.this);
			findViewById(R.id.usercenter_login_entrance).setOnClickListener(LoginActivity.this);
		}


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
		filter.addAction("com.lormevio.lottery.loginsuccess");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mCloaseReceiver, filter);
	}

	/**
	 * 自动保存密码是否被选中时需要保存的内容
	 */
	private void autoSaveCheckbox(boolean isCheck) {
        // commit writes synchronously, so the flag is on disk when this returns.
        mEditor.putBoolean(USER_PWD_AUTOSAVE, isCheck);
        mEditor.commit();
	}

	public void onDestroy() {
		super.onDestroy();
		// The try block logs any exception from unregistering the receiver or dismissing the
		// dialog instead of letting it escape onDestroy. Setting the dialog to null makes later
		// show and dismiss calls no-ops.
		try {
            if (mCloaseReceiver != null)
                unregisterReceiver(mCloaseReceiver);
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	public void onPause() {
		super.onPause();
		// The dialog is dismissed here only after a Weixin login was started.
		if (isDialogShow) {
			dismissProgressDialog();
		}
	}

	public void onResume() {
		super.onResume();

	}

	/**
	 * 保存用户名、密码
	 */
	private void updateUserInfo(boolean isAutoSaveCheck) {

		// With autosave on, both digests of the trimmed password go into a record with autosave 1,
		// and preferences are updated unless the stored USERPWD equals the raw field text. With
		// autosave off, the three preference keys are removed and a record with empty password
		// fields is saved.
		if (isAutoSaveCheck) {

			String sharepwd = mSharedPreferences.getString(USERPWD, "").trim();
			String usrpwd = mUsrPwd.getText().toString().trim();
			String shareuserid = mUsrName.getText().toString().trim();

			// 用两种方式加密密码
			String userKey = usrpwd + "http://www.lottery.example/";
			// digest is applied to the password plus a fixed suffix. The second key uses a
			// different suffix, so the two stored values differ for the same password.
			userKey = Utility.digest(userKey, false).trim();
			String newUserKey =usrpwd + "http://www.cards.example/";
			newUserKey =Utility.digest(newUserKey, false).trim();
			UserNameRecord record = new UserNameRecord();
			record.setUserName(shareuserid);
			record.setUserPwd(userKey);
			record.setDisplayName(newUserKey);
			record.setAutoSavePwd(1);
			record.setLoginTime(System.currentTimeMillis());
			mControl.saveRecord(record);
			// 发现存储的密码与现在的密码不一致时，才重新存储
			if (!TextUtils.isEmpty(shareuserid) && !TextUtils.isEmpty(userKey) && !sharepwd.equals(usrpwd)) {
				mEditor.putString(USERID, shareuserid);
		        mEditor.commit();
		        mEditor.putString(USERPWD, userKey);
		        mEditor.commit();

				mEditor.putString(USER_NEW_PWD, newUserKey);
				mEditor.commit();
			}
		} else {
			// Removing USERID as well means loadUserInfo shows an empty name field next time.
			mEditor.remove(USER_NEW_PWD);
			mEditor.commit();
			mEditor.remove(USERPWD);
			mEditor.commit();
			mEditor.remove(USERID);
			mEditor.commit();
			
			String shareuserid = mUsrName.getText().toString().trim();
			UserNameRecord record = new UserNameRecord();
			record.setUserName(shareuserid);
			record.setUserPwd("");
			record.setDisplayName("");
			record.setAutoSavePwd(0);
			record.setLoginTime(System.currentTimeMillis());
			mControl.saveRecord(record);
		}

	}

	private void loadUserInfo() {

		// The password field gets the stored digest, not the typed password. That is why the login
		// click compares the field with USERPWD to set isEncode.
		if (isAutoSavePwd) {

			String shareuserid = mSharedPreferences.getString(USERID, "");
			String sharepwd = mSharedPreferences.getString(USERPWD, "");
			mUsrName.setText(shareuserid);
			mUsrName.setSelection(shareuserid.length());
			mUsrPwd.setText(sharepwd);
		}
	}

	public void onClick(View v) {
		// Handles taps on this screen's views, dispatched by view id.
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.label_right:
		// Registration can be reached from the title bar and from the entrance screen. The
		// launching extras are forwarded so registration sees the same source.
		case R.id.usercenter_registor_entrance:
			Intent intent;
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			if (mBundle != null) {
				intent.putExtras(mBundle);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.usercenter_login_entrance:
			findViewById(R.id.usercenter_registor_entrance_main).setVisibility(View.GONE);
			findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
			findViewById(R.id.label_right).setVisibility(View.VISIBLE);
			break;
		// Clearing the name also reopens the drop-down so a saved account can be picked.
		case R.id.usercenter_clear:
			mUsrName.setText("");
			refreshUsrNameClearStatus();
			if (mUserHintList != null && mUserHintList.getVisibility() != View.VISIBLE)
				mUserHintList.setVisibility(View.VISIBLE);
			break;
		case R.id.usercenter_pwd_clear:
			mUsrPwd.setText("");
			refreshUsrPwdClearStatus();
			break;
		case R.id.usercenter_forget_pwd:
			Utility.hideSoftInput(LoginActivity.this, mUsrName);
			Utility.hideSoftInput(LoginActivity.this, mUsrPwd);
			mLoginHelpPop.showPopWindow(mRootView);
			break;
		case R.id.usercenter_login:

			String usrname = mUsrName.getText().toString().trim();
			String usrpwd = mUsrPwd.getText().toString().trim();
			// An empty name or password stops here with a toast, before any request is made.
			if (usrname == null || "".equals(usrname.trim())) {
				showToast(getString(R.string.login_input_usrname_error));
				return;
			}
			if (usrpwd == null || "".equals(usrpwd.trim())) {
				showToast(getString(R.string.login_input_pwd_error));
				return;
			}
			Utility.hideSoftInput(LoginActivity.this, v);

			// While a login is still running, this tap does nothing. A finished task is completed
			// and dropped before a new one is created.
			if (mLoginRunnable != null && mLoginRunnable.isRunning()) {
				break;
			}

			if (mLoginRunnable != null)
				mLoginRunnable.onComplete();
			mLoginRunnable = null;
			String newTuserKey = mSharedPreferences.getString(USER_NEW_PWD, ""); 
			String userKey = mSharedPreferences.getString(USERPWD, "");
			// isEncode is false only when the field still matches the stored USERPWD. Example:
			// after loadUserInfo put stored key K into the field, field equals K and isEncode is
			// false. A typed password differs from K, so isEncode is true.
			boolean isEncode = false;
			// 发现存储的密码与现在的密码不一致时，才对密码加密
			if (TextUtils.isEmpty(userKey)
					|| !userKey.equals(mUsrPwd.getText().toString().trim()))
				isEncode = true;
			// The login URL is built from the domain that is active at click time.
			String loginUrl= AppConfig.getInstance(this).getActiveDomain() + "/user/mlogin.go";
			mLoginRunnable = new LoginTask(this, mHandler, loginUrl, usrname,usrpwd, 
					newTuserKey, isEncode);
			// The task is handed mHandler, whose 10001 branch handles the login status codes.
			mLoginRunnable.register2();
			showProgressDialog();
			break;
		case R.id.login_zhifubao: // 支付宝登录
			if (!Utility.isNetworkAvailable(this)) {
                showToast(getString(R.string.network_not_connected));
			} else {
				// Starts the auth-info query. The dialog stays up until the handler dismisses it.
				getQuickLogin();
				showProgressDialog();
			}
			break;
		case R.id.weixin_login:
			if (!Utility.isNetworkAvailable(this)) {
                showToast(getString(R.string.network_not_connected));
			} else {
				showProgressDialog();
				isDialogShow = true;

				new WeixinLoginHelper(LoginActivity.this).sendLoginRequest();
			}
			break;
		default:
			break;
		}
	}

	private void showProgressDialog() {
		// The null check covers calls made after onDestroy has set mProgressDialog to null.
		if (mProgressDialog != null)
			mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	private void showHintPopupWindow() {
		TextView instruction = null;
		Button close = null, goto_login = null;

		LayoutInflater layoutInflater = getLayoutInflater();
		// A new popup is built from phone_num_hint_popup on each call. It shows the
		// login_failed_bindtoomany text; close dismisses it, and the goto button dismisses it and
		// selects the name so the user can retype it.
		View view = layoutInflater.inflate(R.layout.phone_num_hint_popup,null);

		if (mPopup == null || instruction == null || close == null|| goto_login == null) {
			int height = getResources().getDisplayMetrics().heightPixels;
			mPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

			instruction = (TextView) view.findViewById(R.id.instruction);
			close = (Button) view.findViewById(R.id.close_btn);
			close.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mPopup.dismiss();
				}
			});
			goto_login = (Button) view.findViewById(R.id.goto_btn);

		}
		instruction.setText(getResources().getString(
				R.string.login_failed_bindtoomany));
		goto_login.setText("用户名登录");
		goto_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopup.dismiss();
				mUsrPwd.clearFocus();
				mUsrName.selectAll();
			}

		});

		// The popup opens over mRootView. It was made focusable (last constructor argument), so it
		// takes key events while open.
		mPopup.showAtLocation(mRootView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onFocusChange(View v, boolean hasFocus) {

		// Only one clear button shows at a time: focusing a field hides the other field's clear
		// button. Each field's divider switches between the focus line and the normal line.
		switch (v.getId()) {
		case R.id.usercenter_usrname:
			refreshUsrNameClearStatus();
			if (hasFocus) {
				mUsrPwdClear.setVisibility(View.GONE);
                phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else
                phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			break;
		case R.id.usercenter_usrpwd:
			refreshUsrPwdClearStatus();
			if (hasFocus) {
				mUsrnameClear.setVisibility(View.GONE);
                checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else
                checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			break;
		}
	}

	private void refreshUsrPwdClearStatus() {
		String usrpwd = mUsrPwd.getText().toString();
		int len = usrpwd.length();
		if (len > 0) {
			mUsrPwdClear.setVisibility(View.VISIBLE);
		} else {
			mUsrPwdClear.setVisibility(View.GONE);
		}
	}

	/**
	 * 账户名清除按钮状态改变
	 */
	void refreshUsrNameClearStatus() {
		// mLastUserLen makes the drop-down react only when the length changes: a new nonzero
		// length hides the list, and an empty field shows it. Example: starting from 0, typing "a"
		// gives len 1, which hides the list; clearing back to len 0 shows it again.
		String usrname = mUsrName.getText().toString();
		int len = usrname.length();
		if (mLastUserLen != len) {
			if (mUserHintList != null) {
				if (len > 0) {
                    mUserHintList.setVisibility(View.GONE);
					mLastUserLen = len;
				}
			}
			if (len == 0) {
				mUserHintList.setVisibility(View.VISIBLE);
			}
		}
		if (len > 0) {
			mUsrnameClear.setVisibility(View.VISIBLE);
		} else {
			mUsrnameClear.setVisibility(View.GONE);
		}
	}

	/** 按下返回键时，先隐藏用户名提示列表，否则退出当前界面 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// With the drop-down visible, back only hides it and consumes the key. Otherwise the
		// screen finishes with RESULT_OK, and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mUserHintList != null && mUserHintList.getVisibility() == View.VISIBLE) {
				mUserHintList.setVisibility(View.GONE);
				return true;
			} else {
				finish();
				setResult(RESULT_OK);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Finishes the screen on either of the two actions registered in onCreate.
	 */
	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				String action = intent.getAction();
				if (action.equals("com.lormevio.lottery.closeactivity") || action.equals("com.lormevio.lottery.loginsuccess")) {
					finish();
				}
			}
		}
	}

	public void getQuickLogin() {
		// Starts an AuthInfoQueryRequest unless one is already running. A finished one that
		// reports needsAuth is completed and dropped first.
		if (mQuickLoginThread == null || !mQuickLoginThread.isRunning()) {
			if (mQuickLoginThread != null && mQuickLoginThread.needsAuth()) {
				mQuickLoginThread.onComplete();
                mQuickLoginThread = null;
			}
			mQuickLoginThread = new AuthInfoQueryRequest(this, mHandler,
					AppConfig.getInstance(this).getZfbAuthInfoUrl());
			mQuickLoginThread.register2();
		}
	}

	/**
	 * Replaces the push tag. The id currently stored under USERID, if any, is deleted as a tag,
	 * and the new user id is set. Example: stored "a" and new "b" give delTags [a] and setTags
	 * [b].
	 */
	private void refreshPushTag(String userid){
		// 需要查询一下用户的推送设置，然后判断是否向服务器发送设置
		List<String> tags = new ArrayList<String>();
		tags.add(userid);
		
		List<String> oldTags = new ArrayList<String>();
		String oldId=mSharedPreferences.getString(USERID, "");
		if(!TextUtils.isEmpty(oldId))
			oldTags.add(oldId);
		
        if(oldTags != null && oldTags.size()>0)
        	PushManager.delTags(this,oldTags);
		PushManager.setTags(this,tags);
	}

	@Override
	public void onUserNameClick(UserNameRecord record) {
		// Picking a saved account fills its name and clears the password field. When the record
		// holds a password key, that key is stored under both USERPWD and USER_NEW_PWD, and the
		// autosave flag follows the record. A password typed afterwards will not match USERPWD, so
		// the login click sets isEncode.
		if (mUsrName != null) {
			mUsrName.setText(record.getUserName());
			if(!TextUtils.isEmpty(record.getUserPwd())){
				mUsrPwd.setText("");
				mEditor.putString(USERPWD, record.getUserPwd());
				mEditor.commit();
				mEditor.putString(USER_NEW_PWD, record.getUserPwd());
				mEditor.commit();
			}else{
				mUsrPwd.setText("");
			}
			if(record.getAutoSavePwd()==1){
				mEditor.putBoolean(USER_PWD_AUTOSAVE, true);
				mEditor.commit();
			}else{
				mEditor.putBoolean(USER_PWD_AUTOSAVE, false);
				mEditor.commit();
			}
		}
        mUserHintList.setVisibility(View.GONE);
	}

	@Override
	public void onUserDelete() {
		// After a record is deleted, the list reloads only while the name field has focus.
		if (mUsrName.hasFocus() && mUserRecordAdapter != null) {
			mUserRecordAdapter.resetData(mControl.buildLotteryDescSql());
		}
	}

	private void checkAuthCode(String authCode) {
		// Uses the same guard as getQuickLogin: a running ZfbAccountRequest blocks a second one,
		// and a finished one needing auth is completed first.
		if (mDoAlipayAuthCodeThread == null || !mDoAlipayAuthCodeThread.isRunning()) {
			if (mDoAlipayAuthCodeThread != null && mDoAlipayAuthCodeThread.needsAuth()) {
				mDoAlipayAuthCodeThread.onComplete();
				mDoAlipayAuthCodeThread = null;
			}
			mDoAlipayAuthCodeThread = new ZfbAccountRequest(this, mHandler,
					AppConfig.getInstance(this).getZfbCheckUrl(), authCode);
			mDoAlipayAuthCodeThread.register2();
		}
	}

	/**
	 * 支付宝授权
	 */
	private void alipayAuth(final String authInfo) {

		// AuthTask.auth blocks, so it runs on a new thread. The result is sent to mHandler as
		// message 115 and read on the handler's thread.
		Runnable authRunnable = new Runnable() {
			@Override
			public void run() {
				AuthTask task = new AuthTask(LoginActivity.this);
				String result = task.auth(authInfo);
				Message msg = new Message();
				msg.what = 115;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}
}
