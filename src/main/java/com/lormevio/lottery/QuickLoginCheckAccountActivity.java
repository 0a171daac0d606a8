/*
 * Finishes a first-time quick login that came from WeChat or Alipay by asking for a password and
 * binding the account. The launching intent supplies the source, mobile number, user name and
 * third-party login data, and the account name is shown on screen. Confirm is enabled once at
 * least 4 characters are typed. Tapping it checks the input and starts a WXLoginTask or an
 * AlipayBindRequest, each given mHandler. The handler gets the result code back: on success it
 * saves the account without a password, sets the login-type flags and shows a success dialog that
 * broadcasts refresh intents and closes the screens; on failure it shows the reason and logs it.
 */
package com.lormevio.lottery;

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
import android.widget.TextView;

import com.lormevio.data.WXLoginData;
import com.lormevio.data.ZfbResponseData;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.WXLoginTask;
import com.lormevio.net.AlipayBindRequest;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于快速登陆第一次登陆时
 */
public class QuickLoginCheckAccountActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "QuickLoginCheckAccountActivity";
	private static final boolean DEBUG = false;
	private static final String PREFS_NAME = "Userinfo";
	private static final String USERID = "userid";
	private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";

	// 登陆来源: 微信
	public static final int WEIXIN_LOGIN = 1;
	// 登陆来源: 支付宝
	public static final int ZFB_LOGIN = 2;

	/**
	 * Holds WEIXIN_LOGIN or ZFB_LOGIN, or 0 when the intent has no usable source; with 0, onClick
	 * starts no request.
	 */
	private int mLoginSource = 0;
	/**
	 * Only the field that matches mLoginSource is read from the intent; the other stays null.
	 */
	private ZfbResponseData mZfbLoginData;
	private WXLoginData mWXLoginData;
	private ImageView mBackTitle;
	private TextView mAccName;
	/** 密码 */
	private EditText mUsrPwd;
	private Button mConfirm;
	private String mUserName;
	private String mPwd;
	private String mPhoneNumber;
	/**
	 * Opened in onCreate and read by the handler for the auto-push flag.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * These keep the current request so a second tap does not start another while one is running.
	 */
	private AlipayBindRequest mZfbBindToCYRunnable;
	private WXLoginTask mBindUidToAppidRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
				R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_quick_login_check_account);
		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		// initView must run before dealIntet, because dealIntet writes into mAccName.
		initView();
		dealIntet();
	}

	/**
	 * Both sources read the same "mobile" and "USETNAME" keys. Any other source leaves the name
	 * and phone null, so confirm later returns at its empty check.
	 */
	private void dealIntet() {
		Intent intent = getIntent();
		mLoginSource = intent.getIntExtra("source", 0);
		if (mLoginSource == WEIXIN_LOGIN) {
			mWXLoginData = (WXLoginData) intent.getSerializableExtra("WX");
			mPhoneNumber = intent.getStringExtra("mobile");
			mUserName = intent.getStringExtra("USETNAME");
			// An empty name leaves the layout's default text in place.
			if (!TextUtils.isEmpty(mUserName)) {
				mAccName.setText(mUserName);
			}
		} else if (mLoginSource == ZFB_LOGIN) {
			mZfbLoginData = (ZfbResponseData) intent.getSerializableExtra("ZFB");
			mPhoneNumber = intent.getStringExtra("mobile");
			mUserName = intent.getStringExtra("USETNAME");
			if (!TextUtils.isEmpty(mUserName)) {
				mAccName.setText(mUserName);
			}
		}
	}

	private void initView() {
		mBackTitle = (ImageView) findViewById(R.id.label_center);
		mBackTitle.setOnClickListener(this);
		mAccName = (TextView) findViewById(R.id.tv_account);
		mUsrPwd = (EditText) findViewById(R.id.et_shurumima);
		// The watcher uses mConfirm, which is only assigned further down; this works because it
		// fires on text changes, after initView has returned.
		mUsrPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The raw length counts spaces, so "ab  " enables the button even though onClick
				// trims it to "ab". "abc" (3) disables it and "abcd" (4) enables it.
				if (s.toString().length() >= 4) {
					mConfirm.setEnabled(true);
					mConfirm.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_submit_button_selector));

				} else {
					mConfirm.setEnabled(false);
					mConfirm.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_submit_button_shape));
				}

			}
		});
		mConfirm = (Button) findViewById(R.id.confirm);
		// Starts disabled until the watcher sees 4 or more characters.
		mConfirm.setEnabled(false);
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.confirm:
			mPwd = mUsrPwd.getText().toString().trim();
			if (Utility.containsChinese(mPwd)) {
				showToast("密码中不能有中文");
				return;
			}

			// Returns without any message when the name, the trimmed password or the phone is
			// empty.
			if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPwd)
					|| TextUtils.isEmpty(mPhoneNumber)) {
				return;
			}

			if (mLoginSource == WEIXIN_LOGIN) {
				bindUidToAppi();
			} else if (mLoginSource == ZFB_LOGIN) {
				zfbBindUidToAppid();
			}
			break;
		}
	}

	/**
	 * Each call builds a new dialog, so it is not yet showing when checked and is always shown.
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
		PopTextDialog p = builder.create();
		if (!p.isShowing()) {
			p.show();
		}
	}

	private WeakHandler mHandler = new WeakHandler(QuickLoginCheckAccountActivity.this) {
		@Override
		public void handleMessage(int what, android.os.Message msg) {
			super.handleMessage(what, msg);
			// Checks the activity before any UI work; once it is destroyed or finishing, the
			// handler calls clear() and ignores the message.
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			// The progress is hidden for every code, including ones the switch ignores.
			hideLoadingProgress();
			switch (msg.what) {

			// 支付宝绑定登录成功
			case 47:
				AnalyticsHelper.onEvent(QuickLoginCheckAccountActivity.this, "zhifubao_quicklogin_first_success");
				// The Alipay path sets UserCenterFragment.needRefresh and may update push tags;
				// the WeChat path below does neither.
				UserCenterFragment.needRefresh = true;
				String name = AppConfig.getInstance(QuickLoginCheckAccountActivity.this).getUserName();
				Utility.setAlipayLogin(QuickLoginCheckAccountActivity.this, true);
				Utility.setWeixinLogin(QuickLoginCheckAccountActivity.this, false);

				// Defaults to true when the key has never been written, so push tags are updated
				// unless the user turned it off.
				boolean isAutoPush = mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH,
						true);

				if (isAutoPush) {
					Utility.updatePushTags(name, QuickLoginCheckAccountActivity.this);
				}

				UserNameRecordControl control = UserNameRecordControl
						.getInstance(QuickLoginCheckAccountActivity.this);

				UserNameRecord record = new UserNameRecord();
				record.setUserName(name);
				// 不保存密码到数据库中
				record.setAutoSavePwd(0);
				record.setUserPwd("");
				// Login time is stored as epoch milliseconds.
				record.setLoginTime(java.lang.System.currentTimeMillis());
				control.saveRecord(record);

				// The broadcasts, the popAll and finish all wait until the success dialog is
				// dismissed, so the user sees the message before the screens close.
				DialogUtils.showSuccessDialog(QuickLoginCheckAccountActivity.this,
						getString(R.string.login_success), new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								sendBroadcast(new Intent("loginsuccess_refresh_loginactivity"));

								sendBroadcast(new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));

								sendBroadcast(new Intent("com.lormevio.lottery.loginsuccess"));
								// popAll runs only when BaseActivity's stack manager exists and
								// holds screens.
								if (mStackManager != null && mStackManager.size() != 0) {
									mStackManager.popAll();
								}
								finish();
							}
						});

				break;
			// 微信绑定登录成功
			case 111:
				// Here a static flag is set on FragmentUserCenter instead of needRefresh, and the
				// login flags are set in the opposite order from the Alipay case.
				FragmentUserCenter.isFromRegister = true;
				Utility.setWeixinLogin(QuickLoginCheckAccountActivity.this, true);
				Utility.setAlipayLogin(QuickLoginCheckAccountActivity.this, false);
				String accName = AppConfig.getInstance(QuickLoginCheckAccountActivity.this).getUserName();

				UserNameRecordControl controlRecord = UserNameRecordControl
						.getInstance(QuickLoginCheckAccountActivity.this);
				record = new UserNameRecord();
				record.setUserName(accName);
				record.setUserPwd("");
				record.setAutoSavePwd(0);
				record.setLoginTime(java.lang.System.currentTimeMillis());
				controlRecord.saveRecord(record);
				AnalyticsHelper.onEvent(QuickLoginCheckAccountActivity.this, "weixin_quicklogin_first_success");
				DialogUtils.showSuccessDialog(QuickLoginCheckAccountActivity.this,
						getString(R.string.login_success), new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Here the stack is popped before the broadcasts; in the Alipay
								// case it is popped after them.
								if (mStackManager != null && mStackManager.size() != 0) {
									mStackManager.popAll();
								}

								sendBroadcast(new Intent("loginsuccess_refresh_loginactivity"));

								sendBroadcast(new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));

								sendBroadcast(new Intent("com.lormevio.lottery.loginsuccess"));

								finish();
							}
						});
				break;
			case 2:
				// A null msg.obj produces no toast.
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}

				break;

			// 微信绑定失败
			case 1002:
				// The failure text is both shown in the dialog and sent as the one analytics
				// parameter; a null msg.obj skips both.
				if (msg.obj != null) {
					showMsg("\u63d0\u793a", msg.obj.toString());
					Map<String, String> bindFailParamsMap = new HashMap<String, String>();
					bindFailParamsMap.put("\u5931\u8d25\u539f\u56e0", msg.obj.toString());
					AnalyticsHelper.onEventWithParams(QuickLoginCheckAccountActivity.this, "weixin_quicklogin_first_fail", bindFailParamsMap);
				}
				break;

			// 支付宝绑定失败
			case 1003:
				if (msg.obj != null) {
					showMsg("\u63d0\u793a", msg.obj.toString());
					Map<String, String> bindFailParamsMap = new HashMap<String, String>();
					bindFailParamsMap.put("\u5931\u8d25\u539f\u56e0", msg.obj.toString());
					AnalyticsHelper.onEventWithParams(QuickLoginCheckAccountActivity.this, "zhifubao_quicklogin_first_fail", bindFailParamsMap);
				}
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Starts the WeChat bind only when the network is up and no earlier task is running. A
	 * finished task that reports needsAuth gets onComplete and is dropped before the new one is
	 * made.
	 */
	private void bindUidToAppi() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}

		if (mBindUidToAppidRunnable == null || !mBindUidToAppidRunnable.isRunning()) {
			if (mBindUidToAppidRunnable != null && mBindUidToAppidRunnable.needsAuth()) {
				mBindUidToAppidRunnable.onComplete();
				mBindUidToAppidRunnable = null;
			}
			// The progress cannot be cancelled, so the user waits for the handler to hide it.
			setProgressCancelable(false);
			showLoadingProgress();
			String url = AppConfig.getInstance(QuickLoginCheckAccountActivity.this)
					.getWechatBindWxUrl();
			mBindUidToAppidRunnable = new WXLoginTask(QuickLoginCheckAccountActivity.this, mHandler,
					url, mPhoneNumber, mUserName, mPwd, mWXLoginData);
			// register2 starts the request, and its result comes back through mHandler as 111,
			// 1002 or another code.
			mBindUidToAppidRunnable.register2();
		}
	}

	// zfb绑定
	private void zfbBindUidToAppid() {
		// Same network and running-task guard as the WeChat path.
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}
		if (mZfbBindToCYRunnable == null || !mZfbBindToCYRunnable.isRunning()) {
			if (mZfbBindToCYRunnable != null && mZfbBindToCYRunnable.needsAuth()) {
				mZfbBindToCYRunnable.onComplete();
				mZfbBindToCYRunnable = null;
			}
			// Unlike the WeChat path, this does not call setProgressCancelable before showing the
			// progress.
			showLoadingProgress();
			String zfbBindUrl = AppConfig.getInstance(QuickLoginCheckAccountActivity.this).getZfbBindUrl();
			mZfbBindToCYRunnable = new AlipayBindRequest(QuickLoginCheckAccountActivity.this,
					mHandler, zfbBindUrl, mZfbLoginData, mUserName, mPwd, mPhoneNumber);
			mZfbBindToCYRunnable.register2();
		}
	}
}
