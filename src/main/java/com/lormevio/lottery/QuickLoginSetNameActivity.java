/*
 * Lets a user choose a user name as the last step of one of three sign-up paths, picked by the
 * "source" intent extra: WEIXIN_LOGIN, ZFB_LOGIN or REGISTER_LOGIN. onCreate reads preferences and
 * binds views, then dealIntet stores the data that path's request will need. Tapping confirm
 * checks the name locally and starts the matching request, which reports back through mHandler;
 * the bt_getname button instead asks the server for a generated name. On a success code the
 * handler saves a local user record, sets login flags, and shows a dialog whose dismissal sends
 * refresh broadcasts and pops the activity stack.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.WXLoginData;
import com.lormevio.data.ZfbResponseData;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.base.utils.KeywordMatcher;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.LoginRequest;
import com.lormevio.net.NicknameRequest;
import com.lormevio.net.WeChatLoginRequest;
import com.lormevio.net.AlipayLoginRequest;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class QuickLoginSetNameActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "QuickLoginSetNameActivity";
	private static final boolean DEBUG = false;

	/**
	 * Values of the "source" extra. Any other value, including the default 0, means confirm runs
	 * the checks but sends no request.
	 */
	public static final int WEIXIN_LOGIN = 1;
    public static final int ZFB_LOGIN = 2;
    public static final int REGISTER_LOGIN = 3;

    /**
     * These are the what-codes for the generated-name result. handleMessage also switches on bare
     * numbers, so a new code must not equal 1, 2, 41, 45, 47, 52, 111 or 176.
     */
    public static final int USERNAME_GET_SUCCESS = 1001;
	public static final int USERNAME_NOTGET_FAIL = -1001;

	/**
	 * These bounds apply to Utility.getUserNameLength, not String.length(). A result of 3 or 17
	 * gets the same toast as an illegal name.
	 */
	private static final int USERNAME_MIN_LENGTH = 4;
	private static final int USERNAME_MAX_LENGTH = 16;
	private static final String PREFS_NAME = "Userinfo";
	private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";
	private static final String USERID = "userid";

	/**
	 * mEditor is created once in onCreate and reused when the phone-registration branch writes
	 * USERID.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * Set in dealIntet. It decides which request confirm sends and how back is handled.
	 */
	private int mLoginSource = 0;

	private ImageView mBackTitle;
	private TextView  mTitle;
	private EditText mSetName;
	private TextView mSJName;
	private Button mConfirm;
	private String mPhoneNumber; // 用户手机号
	private WXLoginData mWXLoginData;
	private ZfbResponseData mZFBLoginData;
	/**
	 * One request object is kept per path, so a tap while isRunning() is true does not start a
	 * duplicate.
	 */
	private WeChatLoginRequest mRegisetUserRunnable;
	private AlipayLoginRequest mZfbFirstBindRunnable;
	private NicknameRequest mGetNickNnameRunnable;
	private ProgressBar mGetNameProgress;
	private LoginRequest mDoRegisterThread;
	/**
	 * The mobile number for the REGISTER_LOGIN path. After registration it is also stored as the
	 * user name.
	 */
	private String mMobileNum;
	private String mPwd;
	private boolean mIsFromTouzhu;
	/**
	 * Holds the whole extras bundle of a REGISTER_LOGIN launch. It is forwarded unchanged to
	 * DingDanActivity when mIsFromTouzhu is set.
	 */
	private Bundle mTouzhuBundle;;

	/**
	 * 处理耗时操作的数据，更新UI界面
	 */
	private WeakHandler mHandler = new WeakHandler(this) {

		// Runs for every result code. Once the activity is destroyed or finishing, it calls
		// clear() and returns without touching any view.
		@Override
		public void handleMessage(int lev, Message msg) {
			super.handleMessage(lev, msg);
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			// The loading progress is hidden for every code, even the generated-name codes, which
			// never showed it.
			hideLoadingProgress();
			switch (msg.what) {
			// 获取用户昵称失败
			case USERNAME_NOTGET_FAIL:
				// Both name results act only when obj is non-null. Otherwise the spinner stays up
				// and bt_getname stays hidden and disabled.
				if (msg != null && msg.obj != null) {
					mGetNameProgress.setVisibility(View.GONE);
					mSJName.setVisibility(View.VISIBLE);
					mSJName.setEnabled(true);
				}
				break;
			// 获取用户名成功
			case USERNAME_GET_SUCCESS:
				if (msg != null && msg.obj != null) {
					mGetNameProgress.setVisibility(View.GONE);
					mSJName.setVisibility(View.VISIBLE);
					// Clearing first makes the TextWatcher see empty text and then the new name.
					// As a result, confirm ends up enabled whenever the name is non-empty.
					mSetName.setText("");
					mSetName.setText(String.valueOf(msg.obj));
					mSJName.setEnabled(true);
				}
				break;
			// 微信第一次登录失败
			case 41:
			// Both codes share one branch. The server text is shown in a modal dialog and also
			// sent as the failure reason in analytics.
			case 52:
				if (msg != null && msg.obj != null) {
					showMsg("提示", msg.obj.toString());
					Map<String, String> map = new HashMap<String, String>();
					map.put("失败原因", msg.obj.toString());
					AnalyticsHelper.onEventWithParams(
							QuickLoginSetNameActivity.this,
							"weixin_quicklogin_first_fail", map);
				}
				break;
			// 注册请求失败
			case 1:
				// Shows the server text as a toast rather than a dialog, and logs it under the
				// registration failure event.
				showToast(String.valueOf(msg.obj));
				Map<String, String> map = new HashMap<String, String>();
				map.put("失败原因", msg.obj.toString());
				AnalyticsHelper.onEventWithParams(QuickLoginSetNameActivity.this,
						"register_mobile_fail", map);
				break;
			// 请求失败，恢复获取用户名按钮
			case 2:
				// The get-name controls are restored only if the bt_getname click left them
				// hidden. At any other time this code changes nothing but the toast.
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				if (mGetNameProgress != null
						&& mGetNameProgress.getVisibility() == View.VISIBLE) {
					mGetNameProgress.setVisibility(View.GONE);
				}
				if (mSJName != null&& mSJName.getVisibility() == View.INVISIBLE) {
					mSJName.setVisibility(View.VISIBLE);
					mSJName.setEnabled(true);
				}
				break;
			// 支付宝第一次绑定登录失败
			case 45:
				if (msg != null && msg.obj != null) {
					showMsg("提示", msg.obj.toString());
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("失败原因", msg.obj.toString());
					AnalyticsHelper.onEventWithParams(
							QuickLoginSetNameActivity.this,
							"zhifubao_quicklogin_first_fail", map2);
				}
				break;
			case 47:
				//支付宝第一次绑定登录成功
				AnalyticsHelper.onEvent(QuickLoginSetNameActivity.this,"zhifubao_quicklogin_first_success");
				UserCenterFragment.needRefresh = true;
				// The name comes from AppConfig rather than the text field. That value is used
				// both for the push tags and for the saved record.
				String user = AppConfig.getInstance(QuickLoginSetNameActivity.this)
						.getUserName();
				// Each third-party path sets its own login flag and clears the other; phone
				// registration clears both.
				Utility.setAlipayLogin(QuickLoginSetNameActivity.this,true);
				Utility.setWeixinLogin(QuickLoginSetNameActivity.this,false);
				// Push tags are updated unless USER_AWARD_AUTO_PUSH was stored as false; a missing
				// key counts as true.
				if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true)){
					Utility.updatePushTags(user, QuickLoginSetNameActivity.this);
				}
				// 将登录成功的用户名存储到本地
				UserNameRecord record = new UserNameRecord();
				UserNameRecordControl control = UserNameRecordControl
						.getInstance(QuickLoginSetNameActivity.this);
				record.setUserName(user);
				// Records from these paths store an empty password and autoSavePwd 0, so only the
				// name and login time are useful.
				record.setAutoSavePwd(0);
				record.setUserPwd("");
				record.setLoginTime(System.currentTimeMillis());
				control.saveRecord(record);
				// 第一次登录后更新个人中心页
				DialogUtils.showSuccessDialog(QuickLoginSetNameActivity.this,
						getString(R.string.login_success),
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// The refresh broadcasts and the popAll of every stacked activity
								// are triggered by dismissing the dialog, not by the result
								// itself.
								sendBroadcast(new Intent(
										"loginsuccess_refresh_loginactivity"));
								sendBroadcast(new Intent(
										"ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
								sendBroadcast(new Intent(
										"com.lormevio.lottery.loginsuccess"));
								if (mStackManager != null
										&& mStackManager.size() != 0) {
									mStackManager.popAll();
								}
							}
						});
				break;
				// 微信登录－第一次登录－新账号绑定成功
			case 111:
				// 微信第一次 绑定登录成功
				AnalyticsHelper.onEvent(QuickLoginSetNameActivity.this,
						"weixin_quicklogin_first_success");
				// Mirrors code 47 with the login flags swapped. It leaves
				// UserCenterFragment.needRefresh and the push tags untouched.
				Utility.setWeixinLogin(QuickLoginSetNameActivity.this,true);
				Utility.setAlipayLogin(QuickLoginSetNameActivity.this,false);
				String user1 = AppConfig.getInstance(QuickLoginSetNameActivity.this)
						.getUserName();
				UserNameRecord record1 = new UserNameRecord();
				UserNameRecordControl control1 = UserNameRecordControl
						.getInstance(QuickLoginSetNameActivity.this);
				record1.setUserName(user1);
				record1.setUserPwd("");
				record1.setAutoSavePwd(0);
				record1.setLoginTime(System.currentTimeMillis());
				control1.saveRecord(record1);

				// 第一次登录后更新个人中心页
				DialogUtils.showSuccessDialog(QuickLoginSetNameActivity.this,
						getString(R.string.login_success),
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								sendBroadcast(new Intent(
										"loginsuccess_refresh_loginactivity"));
								sendBroadcast(new Intent(
										"ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
								sendBroadcast(new Intent(
										"com.lormevio.lottery.loginsuccess"));
								if (mStackManager != null
										&& mStackManager.size() != 0) {
									mStackManager.popAll();
								}
							}
						});
				break;
				// 手机注册成功
			case 176:
				// The mobile number, not the name typed here, becomes the stored user name. The
				// push tags and the record below read it back from AppConfig.
				AppConfig.getInstance(QuickLoginSetNameActivity.this).setUserName(
						mMobileNum);

				sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
				AnalyticsHelper.onEvent(QuickLoginSetNameActivity.this,
						"register_mobile_success");
				// 注册并登录后需要更新个人中心界面的设置
				UserCenterFragment.needRefresh = true;
				Utility.setAlipayLogin(QuickLoginSetNameActivity.this,false);
				Utility.setWeixinLogin(QuickLoginSetNameActivity.this,false);
				if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH,
						true)) {
					Utility.updatePushTags(AppConfig.getInstance(QuickLoginSetNameActivity.this)
							.getUserName(), QuickLoginSetNameActivity.this);
				}
				// 保存当前注册的用户ID
				mEditor.putString(USERID, mMobileNum);
				// commit() writes the preference synchronously, before the dialog appears.
				mEditor.commit();
				UserNameRecord record2 = new UserNameRecord();
				UserNameRecordControl control2 = UserNameRecordControl
						.getInstance(QuickLoginSetNameActivity.this);
				record2.setUserName(AppConfig.getInstance(QuickLoginSetNameActivity.this).getUserName());
				record2.setAutoSavePwd(0);
				record2.setUserPwd("");
				record2.setLoginTime(System.currentTimeMillis());
				control2.saveRecord(record2);

				DialogUtils.showSuccessDialog(
						QuickLoginSetNameActivity.this,
						getString(R.string.register_success),
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// 同时发送个人中心刷新广播
								if (mIsFromTouzhu) {
									// When mIsFromTouzhu is true, the original extras go to
									// DingDanActivity and the closeactivity broadcast replaces the
									// two login broadcasts.
									Intent intent = new Intent(QuickLoginSetNameActivity.this,DingDanActivity.class);
									intent.putExtras(mTouzhuBundle);
									QuickLoginSetNameActivity.this.startActivity(intent);
									sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
								}else{
									sendBroadcast(new Intent("loginsuccess_refresh_loginactivity"));
									sendBroadcast(new Intent("com.lormevio.lottery.loginsuccess"));
								}


								if (mStackManager != null
										&& mStackManager.size() > 0) {
									mStackManager.popAll();
								}
							}
						});

				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_quick_login_set_name);
		//获取SharedPreferences对象
		mSharedPreferences = this.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		// Registering with mStackManager is what lets the success dialogs' popAll and onBackClick
		// remove this screen.
		mStackManager.pushActivity(this);
		//获取edit
		mEditor = mSharedPreferences.edit();
		// initView must run before dealIntet, because dealIntet writes into mSetName and mTitle.
		initView();
		dealIntet();

	}

	/**
	 * For WEIXIN_LOGIN the "WX" extra must be present, since getUid() is called on it directly. A
	 * non-empty uid prefills the field with the cursor at its end; for example, a 3-character uid
	 * puts the cursor at 3.
	 */
	private void dealIntet() {
		Intent intent = getIntent();
		mLoginSource = intent.getIntExtra("source", 0);
		if (mLoginSource == WEIXIN_LOGIN) {
			mWXLoginData = (WXLoginData) intent.getSerializableExtra("WX");
			mPhoneNumber = intent.getStringExtra("mobile");
			if (!TextUtils.isEmpty(mWXLoginData.getUid())) {
				mSetName.setText(mWXLoginData.getUid());
				mSetName.setSelection(mWXLoginData.getUid().length());
			} else {
				mSetName.setText("");
			}
		}else if(mLoginSource == ZFB_LOGIN){
			mZFBLoginData = (ZfbResponseData) intent.getSerializableExtra("ZFB");
			mPhoneNumber = intent.getStringExtra("mobile");
			mSetName.setText("");
		}else if (mLoginSource == REGISTER_LOGIN){
			mTitle.setText("设置用户名");
			mMobileNum = intent.getStringExtra("mobile");
			mPwd = intent.getStringExtra("pwd");

			// getExtras() returns the full launch bundle, mobile and pwd included.
			mTouzhuBundle = intent.getExtras();
			if (mTouzhuBundle != null) {
				mIsFromTouzhu = mTouzhuBundle.getBoolean("isfromtouzhu", false);
			}
			AnalyticsHelper.onEvent(this,"register_setname_fangwen");
		}
	}

    private void initView(){
        mBackTitle = (ImageView) findViewById(R.id.label_center);
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("用户名");
        mBackTitle.setOnClickListener(this);
		
		mSetName = (EditText) findViewById(R.id.et_setname);
		// Confirm stays enabled only while the field is non-empty. Any character enables it, and
		// the real checks happen on click.
		mSetName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					mConfirm.setEnabled(true);
					mConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_submit_button_selector));
				}else{
					mConfirm.setEnabled(false);
					mConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_submit_button_shape));
				}
			}
		});
        
        mSJName = (TextView) findViewById(R.id.bt_getname);
        mSJName.setOnClickListener(this);
        mConfirm = (Button) findViewById(R.id.confirm);
		// Starts disabled because no text event has fired yet. A prefill from dealIntet then
		// enables it.
		mConfirm.setEnabled(false);
        mConfirm.setOnClickListener(this);
        mGetNameProgress = (ProgressBar) findViewById(R.id.getnameProgress);
        
    }


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.confirm:
			// Checks run in order and stop at the first failure: empty, banned keywords,
			// consecutive digits, isLegalUserName, then length. For example, a name that passes
			// the first four but measures 20 fails only the last.
			String name = mSetName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				showToast(R.string.user_name_empty);
				return;
			}
			String banwords = KeywordMatcher.matchKeywords(name);
			if (!TextUtils.isEmpty(banwords)) {
				// The words matched by KeywordMatcher are inserted into the format string so the
				// user sees what to remove.
				showToast(String.format(getString(R.string.user_name_contains_banword), banwords));
				return;
			}
			
			if (Utility.hasConsecutiveDigits(name)){
				showToast(R.string.user_name_multy_digits);
				return;
			}
			if(!Utility.isLegalUserName(name)){
				showToast(getString(R.string.user_name_ilegal));
				return;
			}
			 int len = Utility.getUserNameLength(name);
	        if (len < USERNAME_MIN_LENGTH || len > USERNAME_MAX_LENGTH) {
	        	showToast(getString(R.string.user_name_ilegal));
	            return;
	        }
			if (mLoginSource == WEIXIN_LOGIN) {
				registerUser(name);
			}else if(mLoginSource == ZFB_LOGIN){
				bindZfbUser(name);
			} else if (mLoginSource == REGISTER_LOGIN){
				register(name);
			}
			// The keyboard is hidden after dispatching, even when no source matched.
			Utility.hideSoftInput(this,mConfirm);
			break;
			
		case R.id.bt_getname:
			// The spinner replaces the button, which stays disabled until mHandler gets a name
			// result or code 2.
			mGetNameProgress.setVisibility(View.VISIBLE);
			mSJName.setVisibility(View.INVISIBLE);
			mSJName.setEnabled(false);
			quickRegisterName();
			break;
		}
	}

	/**
	 * A single-button dialog whose button only dismisses it. It shows the failure text for codes
	 * 41, 52 and 45.
	 */
	private void showMsg(String title, String msg) {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        PopTextDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
	
	/** 
	 * 发送用户注册请求
	 * 
	 * @param userName : 用户设置的用户名
	 */
	private void registerUser(String userName) {
		// With no network it shows a toast and sends nothing. Otherwise a new request is built
		// only when none is running, so repeated taps are ignored while one is in flight.
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}
		if (mRegisetUserRunnable == null || !mRegisetUserRunnable.isRunning()) {
			showLoadingProgress();
			String url = AppConfig.getInstance(this).getWechatRegisterNewUrl();
			mRegisetUserRunnable = new WeChatLoginRequest(this, mHandler,
					url, mWXLoginData, mPhoneNumber, userName);
			mRegisetUserRunnable.register2();
		}
	}

	/**
	 * 发送第一次登录绑定新账号请求
	 * 
	 * @param userName : 用户设置的用户名
	 */
	private void bindZfbUser(String userName){
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}
		if (mZfbFirstBindRunnable == null || !mZfbFirstBindRunnable.isRunning()) {
			showLoadingProgress();
			String url = AppConfig.getInstance(this).getZfbFirstBindNewUrl();
			// The arguments here put the user name before the phone number, the reverse of
			// registerUser.
			mZfbFirstBindRunnable = new AlipayLoginRequest(this, mHandler ,
					url ,mZFBLoginData,userName,mPhoneNumber);
			mZfbFirstBindRunnable.register2();
		}
	}
	/**
	 * 请求系统生成的用户名
	 */
	private void quickRegisterName() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
		}
		// No loading progress is shown here; the bt_getname spinner set in onClick is the only
		// indicator.
		if (mGetNickNnameRunnable == null || !mGetNickNnameRunnable.isRunning()) {
			
			String url = AppConfig.getInstance(this).getRandomNameUrl();
			mGetNickNnameRunnable = new NicknameRequest(this,
					mHandler, url);
			mGetNickNnameRunnable.register2();
		}
	}
	/**
	 * 发送注册请求
	 */
	private void register(String name) {

		// The progress is shown before the running check, so a tap during an in-flight request
		// still shows it until the next message hides it.
		showLoadingProgress();
		if (mDoRegisterThread == null || !mDoRegisterThread.isRunning()) {
			// Reaching here means any old request has stopped running. It is cancelled and dropped
			// before the new one replaces it.
			if (mDoRegisterThread != null) {
				mDoRegisterThread.cancelRequest();
				mDoRegisterThread = null;
			}
			String url = AppConfig.getInstance(this).getMobRegisterUrl();

			mDoRegisterThread = new LoginRequest(this, mHandler, url,name,mPwd,mMobileNum);
			mDoRegisterThread.register2();
		}
	}

	@Override
	public void onBackPressed() {
		// Routed through onBackClick so the back key and the title icon behave the same.
		onBackClick();
	}

	private void onBackClick() {
		// For REGISTER_LOGIN, back first shows a confirmation dialog, and the listener passed to
		// it pops the top activity. Other paths pop this activity at once.
		if (mLoginSource == REGISTER_LOGIN){
			DialogUtils.showSizedButtonDialog(this,
					null,
					"最后一步啦，完成设置用户名，\n就可以完成注册进行购彩啦",
					"继续，完成注册",
					0,
					null,
					"取消",
					getResources().getColor(R.color.page_top_desc),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsHelper.onEvent(QuickLoginSetNameActivity.this,"register_setname_fangwen");
							mStackManager.popActivity(mStackManager.getTopActivity());
						}
					}
			);
		}else{
			mStackManager.popActivity(this);
		}
	}

}
