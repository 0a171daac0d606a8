/*
 * Links a third-party login to a mobile number. The WEIXIN_LOGIN or ZFB_LOGIN source is read from
 * the launching intent, and the screen collects a number plus an SMS or voice verification code.
 * Taps in onClick start one of four background tasks, each given mHandler. Their replies arrive as
 * Message codes on the main thread, where the handler shows errors, routes to the account-binding
 * or name-setting screen, or records the login and sends refresh broadcasts. Requesting a code can
 * first require an image-captcha dialog and, once enough requests are counted, a voice-or-SMS
 * choice. MobileNumberWatcher groups the number 3-4-4, and both watchers decide whether confirm is
 * enabled.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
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
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.utils.LimitCountUtils;
import com.lormevio.net.BitmapTask;
import com.lormevio.net.ThirdPartyLoginTask;
import com.lormevio.net.VerifyCodeTask;
import com.lormevio.net.ModifyMobileTask;
import com.lormevio.net.SmsLoginRequest;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;

/**
 * 绑定手机
 */
public class QuickLoginBindMobileActivity extends BaseActivity
		implements View.OnClickListener {
	private static final String TAG = "QuickLoginBindMobileActivity";


	private WXLoginData mWXLoginData;
	private ZfbResponseData mZfbLoginData;
	private int getYzmCs;
	/* true仅语音验证，false获取普通验证码 */
	private boolean isYuYin;

	private TextView mYYview;
	private ImageView mBackTitle;
	private EditText mMobileNumber;
	private TextView mGetYzm;
	private EditText mShuruYZM;
	private Button mConfirm;
	private ProgressBar mGetMsgProgress;
	/**
	 * Both dialogs are built lazily on first use and then reused, so their child views are only
	 * valid after the first show.
	 */
	private Dialog mCheckDialog, mYuyinDialog;
	private EditText mCheckPassword;
	private TextView mCheckSubmit;
	/**
	 * Set when the user picks SMS in the voice-choice dialog. While it is true, that dialog is not
	 * offered again and successful SMS replies are not added to the "getyzmcs" count.
	 */
	private boolean isCancelYuyin;
	private ProgressBar mImgProgressBar;// 图形验证码进度条

	/**
	 * 图形验证码
	 */
	private Bitmap mYzmBitmap;
	private BitmapTask mYzmThread;
	private ImageView mYzmImg;
	/**
	 * One task per request kind. Each request method skips starting a new task while the stored
	 * one still reports isRunning.
	 */
	private ThirdPartyLoginTask mBindMobTCyRunnable;
	private ModifyMobileTask mGetyYzmRunnable;
	private SmsLoginRequest mBindZfbToCYRunnable;
	private VerifyCodeTask mGetAccountRunnable;
	/**
	 * Seconds left on the resend lock. mCountDownRunnable decrements it, and at 0 the resend
	 * button is re-enabled.
	 */
	private int mCurrentTime = 0;
	private long mGetYzmTime;
	private static final int TIME_LIMIT = 60;
	private static final int ONE_SECOND = 1000;
	/**
	 * The number with spaces removed, captured on each confirm or get-code tap. The dialog
	 * callbacks reuse it, and the 23 handler case puts it into the next screen's intent.
	 */
	private String mPhoneNumber;

	/**
	 * Compared with the intent's "source" extra. The default of 0 matches neither, so confirm then
	 * sends nothing.
	 */
	public static final int WEIXIN_LOGIN = 1;
	public static final int ZFB_LOGIN = 2;
	private int mLoginSource = 0;
	private static final String PREFS_NAME = "Userinfo";
	public static final String USERID = "userid";
	private static final long ONEDAY = 1000 * 60 * 60 * 24;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private static final boolean DEBUG = false;

	public static final int GET_MSG_SUCCESS = 2000;
	public static final int GET_MSG_FAIL = -2001;
	public static final int GET_MSG_ZFB_SUCCESS = 2001;

	/**
	 * Used for every code request, both the voice and the SMS kinds.
	 */
	private String GET_MSG_VERIFY_URL = AppConfig.getInstance(this)
			.getSendSmsUrl();

	private String GET_ZFB_MSG_VERIFY_URL = AppConfig.getInstance(this)
			.getSendSmsUrl();

	/**
	 * Intent key whose value "first" or "second" decides whether handleIntent reads a
	 * ZfbResponseData or a username, and which request confirm sends.
	 */
	public static final String ZFB_LOGIN_TIME = "ZFB_LOGIN_TIME";
	private String mZfbLoginTime;
	private String mUid;
	/**
	 * Prevents a second captcha download while one is in flight. It is cleared by handler cases
	 * 117 and 116.
	 */
	private boolean mYzmLoading = false;
	private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(int arg0, Message msg) {
			super.handleMessage(arg0, msg);
			// Once the activity is destroyed or finishing, the message is dropped and the handler
			// cleared, so no view is touched after teardown.
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			// Every message ends the blocking progress shown by the request methods, whichever
			// request it answers.
			hideLoadingProgress();
			switch (msg.what) {
			// Cases 1003 and 1002 handle the same failure the same way: an error dialog plus an
			// analytics event carrying the reason. Only the event name differs by source.
			case 1003:
				if (msg.obj != null) {
					showMsg("提示", msg.obj.toString());
					Map<String, String> map = new HashMap<String, String>();
					map.put("失败原因", msg.obj.toString());
					AnalyticsHelper.onEventWithParams(
							QuickLoginBindMobileActivity.this,
							"zhifubao_quicklogin_second_fail", map);
				}
				break;
			case 1002:
				if (msg.obj != null) {
					showMsg("提示", msg.obj.toString());
					Map<String, String> map = new HashMap<String, String>();
					map.put("失败原因", msg.obj.toString());
					AnalyticsHelper.onEventWithParams(
							QuickLoginBindMobileActivity.this,
							"weixin_quicklogin_second_fail", map);
				}
				break;
			// Restores the get-code button and hides its spinner, both of which getMobileYzm
			// switched when the request started.
			case GET_MSG_FAIL:
			case 24:
				if (msg.obj != null) {
					showMsg("提示", msg.obj.toString());
					mGetYzm.setVisibility(View.VISIBLE);
					mGetMsgProgress.setVisibility(View.GONE);

				}
				break;
			case 23:
				// 跳到绑定页面
				List lormevioAccountList = (List) msg.obj;
				if (mLoginSource == WEIXIN_LOGIN) {
					if (lormevioAccountList != null) {
						if (lormevioAccountList.size() > 0) {
							// 绑定已有账号
							Intent intent = new Intent(
									QuickLoginBindMobileActivity.this,
									QuickLoginBindAccountActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("WX", mWXLoginData);
							intent.putExtra("caiyiaccount",
									((Serializable) lormevioAccountList));
							intent.putExtra("source", WEIXIN_LOGIN);
							intent.putExtra("mobile", mPhoneNumber);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(
									QuickLoginBindMobileActivity.this,
									QuickLoginSetNameActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("WX", mWXLoginData);
							intent.putExtra("mobile", mPhoneNumber);
							intent.putExtra("source", WEIXIN_LOGIN);
							startActivity(intent);
							finish();
						}
					} else {
						Intent intent = new Intent(
								QuickLoginBindMobileActivity.this,
								QuickLoginSetNameActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("WX", mWXLoginData);
						intent.putExtra("mobile", mPhoneNumber);
						intent.putExtra("source", WEIXIN_LOGIN);
						startActivity(intent);
						finish();
					}
				} else if (mLoginSource == ZFB_LOGIN) {
					if (lormevioAccountList != null) {
						if (lormevioAccountList.size() > 0) {
							mZfbLoginData.setDatas(lormevioAccountList);
							Intent intent = new Intent(
									QuickLoginBindMobileActivity.this,
									QuickLoginBindAccountActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("ZFB", mZfbLoginData);
							intent.putExtra("source", ZFB_LOGIN);
							intent.putExtra("mobile", mPhoneNumber);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(
									QuickLoginBindMobileActivity.this,
									QuickLoginSetNameActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("ZFB", mZfbLoginData);
							intent.putExtra("mobile", mPhoneNumber);
							intent.putExtra("source", ZFB_LOGIN);
							startActivity(intent);
							finish();
						}
					} else {
						Intent intent = new Intent(
								QuickLoginBindMobileActivity.this,
								QuickLoginSetNameActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("ZFB", mZfbLoginData);
						intent.putExtra("mobile", mPhoneNumber);
						intent.putExtra("source", ZFB_LOGIN);
						startActivity(intent);
						finish();
					}
				}
				break;
			// Shows the text as a toast and restores the button, with visibility checks so a
			// repeated message does nothing extra.
			case 2:
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				if (mGetYzm != null && mGetYzm.getVisibility() == View.INVISIBLE) {
					mGetYzm.setVisibility(View.VISIBLE);
				}

				if (mGetMsgProgress != null
						&& mGetMsgProgress.getVisibility() == View.VISIBLE) {
					mGetMsgProgress.setVisibility(View.GONE);

				}
				break;
			case GET_MSG_SUCCESS:
				// msg.obj must be non-null here, because toString is called before the emptiness
				// check.
				String sentMessage = msg.obj.toString();

				if (!TextUtils.isEmpty(sentMessage)) {
					// A voice request shows the tip dialog and resets isYuYin, so the next request
					// defaults to SMS. An SMS success is counted toward isNeedShowYuyinDialog only
					// when the user has not already declined voice.
					if (isYuYin) {// 如果是语音验证码，显示弹窗
						DialogUtils.showYuyingTipDialog(QuickLoginBindMobileActivity.this);
						isYuYin = false;
					} else {
						showToast(msg.obj.toString());
						if (!isCancelYuyin) {
							LimitCountUtils.incrementCount(QuickLoginBindMobileActivity.this,
									"getyzmcs");
						}
					}
				}

				// Records the request time and count in AppConfig, which can make
				// isNeedShowBitmapVCode require a captcha next time.
				savaGetVCodeCountAndTime();

				mGetYzm.setVisibility(View.VISIBLE);
				mGetMsgProgress.setVisibility(View.GONE);
				// Starts the 60-second resend lock and moves focus to the code field with the
				// keyboard open.
				countDown();
				mShuruYZM.requestFocus();
				Utility.showSoftInput(QuickLoginBindMobileActivity.this, mShuruYZM);
				break;
			case GET_MSG_ZFB_SUCCESS:
				showToast(msg.obj.toString());
				break;
			case 111: {
				// Marks the WEIXIN flag on and the alipay flag off. It stores the current user
				// name in the name records with an empty password and auto-save 0, then shows the
				// success dialog. Dismissing that dialog finishes the activity and sends three
				// refresh broadcasts.
				AnalyticsHelper.onEvent(QuickLoginBindMobileActivity.this,
						"weixin_quicklogin_second_success");
				FragmentUserCenter.isFromRegister = true;
				Utility.setWeixinLogin(QuickLoginBindMobileActivity.this, true);
				Utility.setAlipayLogin(QuickLoginBindMobileActivity.this, false);
				UserNameRecordControl control = UserNameRecordControl
						.getInstance(QuickLoginBindMobileActivity.this);
				UserNameRecord record = new UserNameRecord();
				String userName = AppConfig.getInstance(
						QuickLoginBindMobileActivity.this).getUserName();
				record.setUserName(userName);
				record.setUserPwd("");
				record.setAutoSavePwd(0);
				record.setLoginTime(System.currentTimeMillis());
				control.saveRecord(record);
				DialogUtils.showSuccessDialog(
						QuickLoginBindMobileActivity.this,
						getString(R.string.login_success),
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								QuickLoginBindMobileActivity.this
										.finish();
								sendBroadcast(new Intent(
										"loginsuccess_refresh_loginactivity"));
								sendBroadcast(new Intent(
										"ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
								sendBroadcast(new Intent(
										"com.lormevio.lottery.loginsuccess"));
							}
						});
			}
				break;
			case 47: {
				// Same success flow for the ZFB source. It also saves the user name under USERID
				// in the "Userinfo" preferences, and updates push tags only while
				// USER_AWARD_AUTO_PUSH is unset or true.
				AnalyticsHelper.onEvent(QuickLoginBindMobileActivity.this,
						"zhifubao_quicklogin_second_success");
				UserCenterFragment.needRefresh = true;
				final String userName = AppConfig.getInstance(
						QuickLoginBindMobileActivity.this).getUserName();

				Utility.setAlipayLogin(QuickLoginBindMobileActivity.this, true);
				Utility.setWeixinLogin(QuickLoginBindMobileActivity.this, false);

				if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true)) {
					Utility.updatePushTags(userName, QuickLoginBindMobileActivity.this);
				}

				mEditor.putString(USERID, userName);
				mEditor.commit();
				UserNameRecordControl control = UserNameRecordControl
						.getInstance(QuickLoginBindMobileActivity.this);
				UserNameRecord record = new UserNameRecord();
				record.setUserName(userName);
				record.setAutoSavePwd(0);
				record.setUserPwd("");
				record.setLoginTime(System.currentTimeMillis());
				control.saveRecord(record);
				DialogUtils.showSuccessDialog(
						QuickLoginBindMobileActivity.this,
						getString(R.string.login_success),
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								sendBroadcast(new Intent(
										"loginsuccess_refresh_loginactivity"));
								sendBroadcast(new Intent(
										"ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
								sendBroadcast(new Intent(
										"com.lormevio.lottery.loginsuccess"));
								finish();
							}
						});
			}
			break;
			// Captcha image arrived, so display it and allow another load.
			case 117:
				mImgProgressBar.setVisibility(View.GONE);
				mYzmBitmap = (Bitmap) msg.obj;
				mYzmImg.setImageBitmap(mYzmBitmap);
				mYzmLoading = false;
				break;
			// On a failed captcha load the placeholder image is shown. Tapping yzm_img calls
			// loadYzm again.
			case 116:
				mImgProgressBar.setVisibility(View.GONE);
				mYzmImg.setImageResource(R.drawable.clickme);
				showToast("获取验证码失败，请重新加载！");
				mYzmLoading = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Trace from countDown: mCurrentTime is set to 60 and the runnable posted. The first run shows
	 * "60'", reschedules itself one second later, and drops the count to 59. The run that shows
	 * "1'" drops it to 0, and the next run shows the resend label and re-enables the button. That
	 * is 61 runs and 60 seconds locked; onDestroy removes any pending run.
	 */
	private Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			if (0 == mCurrentTime) {
				mGetYzm.setText("重新发送");

				mGetYzm.setEnabled(true);
				mGetYzm.setTextColor(getResources().getColor(
						R.color.quicklogin_setname_radom));
			} else {
				mGetYzm.setText(mCurrentTime + "'");
				mGetYzm.setEnabled(false);

				mGetYzm.setTextColor(getResources().getColor(
						R.color.quicklogin_setname_radom));
				mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
				// Decrementing after postDelayed is fine, because the next run only happens on
				// this same thread after the delay.
				mCurrentTime--;
			}
		}
	};
	private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";

	/**
	 * The preferences are opened before anything else because handler case 47 writes through
	 * mEditor. handleIntent runs after initView and fills the login data that confirm needs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_quick_login_bind_mobile);
		mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		initView();
		handleIntent();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		// A WEIXIN source needs a non-null "WX" extra, because toString is called on it right
		// away.
		mLoginSource = intent.getIntExtra("source", 0);
		if (mLoginSource == ZFB_LOGIN) {// 支付宝登录
			mZfbLoginTime = intent.getStringExtra(ZFB_LOGIN_TIME);
			if ("first".equals(mZfbLoginTime)) {
				mZfbLoginData = (ZfbResponseData) intent.getSerializableExtra("ZFB");
			} else if ("second".equals(mZfbLoginTime)) {
				mUid = intent.getStringExtra("username");
			}

		} else if (mLoginSource == WEIXIN_LOGIN) {
			mWXLoginData = (WXLoginData) intent.getSerializableExtra("WX");
			Logger2.log(TAG, mWXLoginData.toString() + ">>>>>>>>>>>>>>>>>>");
		}
	}

	private void initView() {
		mBackTitle = (ImageView) findViewById(R.id.label_center);
		mBackTitle.setOnClickListener(this);
		mMobileNumber = (EditText) findViewById(R.id.et_mobnumber);
		mMobileNumber.addTextChangedListener(new MobileNumberWatcher());
		mGetYzm = (TextView) findViewById(R.id.bt_getyzm);
		mGetYzm.setOnClickListener(this);
		mShuruYZM = (EditText) findViewById(R.id.et_getyzm);
		mShuruYZM.addTextChangedListener(new VerifyCodeWatcher());
		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		mGetMsgProgress = (ProgressBar) findViewById(R.id.getnameProgress);
		// Confirm starts disabled and is only enabled by the two text watchers.
		mConfirm.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.confirm:
			// The spaces inserted by MobileNumberWatcher are stripped, and exactly 11 characters
			// are required. For WEIXIN, code "-2" binds via ThirdPartyLoginTask and "2000" looks
			// up linked accounts with origin 0; any other code sends nothing. For ZFB, "first"
			// looks up accounts with origin 1 and "second" calls bindZfb2Lormevio with mUid.
			mPhoneNumber = mMobileNumber.getText().toString().replaceAll(" ", "");
			final String yzm = mShuruYZM.getText().toString().trim();
			if (TextUtils.isEmpty(mPhoneNumber) || mPhoneNumber.length() != 11) {
				showToast(getString(R.string.user_mobile_illegal));
				break;
			}
			if (TextUtils.isEmpty(yzm)) {
				showToast("请输入正确的验证码");
				break;
			}
			if (mLoginSource == WEIXIN_LOGIN) {
				if ("-2".equals(mWXLoginData.getCode())) {
					bindMobile2Lormevio(yzm, mPhoneNumber,
							mWXLoginData.getOpenid(),
							mWXLoginData.getUnionid(),
							mWXLoginData.getWeChatToken());
				} else if ("2000".equals(mWXLoginData.getCode())) {
					String url = AppConfig.getInstance(this)
							.getWechatMobileBindUrl();
					getMobileBindAccount(yzm, mPhoneNumber, url, 0);
				}
			} else if (mLoginSource == ZFB_LOGIN) {
				if ("first".equals(mZfbLoginTime)) {
					String url = AppConfig.getInstance(this)
							.getZfbAccountUrl();
					getMobileBindAccount(yzm, mPhoneNumber, url, 1);
				} else if ("second".equals(mZfbLoginTime)) {
					bindZfb2Lormevio(mPhoneNumber, yzm, mUid);
				}
			}
			break;
		case R.id.bt_getyzm:
			// This check accepts 11 or more characters, unlike confirm's exact 11.
			mPhoneNumber = mMobileNumber.getText().toString().replaceAll(" ", "");
			if (TextUtils.isEmpty(mPhoneNumber)) {
				showToast("请输入手机号");
				break;
			}
			if (mPhoneNumber.length() < 11) {
				showToast("请输入正确的手机号");
				break;
			}

			// When a captcha is required, the dialog must be created before loadYzm, which uses
			// the dialog's progress bar and input field.
			if (isNeedShowBitmapVCode()) {// 显示图形验证码
				showCheckPasswordDialog();
				loadYzm();
			} else {
				// Both choices reset the count so the dialog is not offered again straight away.
				// Choosing SMS also sets isCancelYuyin so it stays hidden.
				if (isNeedShowYuyinDialog() && !isCancelYuyin) {
					DialogUtils.showYuyingDialog(this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearYuyinCount();
							isYuYin = true;
							isCancelYuyin = false;
							getMobileYzm(mPhoneNumber, null, "0", "voice",
									GET_MSG_VERIFY_URL); // 语音验证码
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearYuyinCount();
							isYuYin = false;
							isCancelYuyin = true;
							getMobileYzm(mPhoneNumber, null, "0", null,
									GET_MSG_VERIFY_URL); // 短信验证码
						}
					});

				} else {
					getMobileYzm(mPhoneNumber, null, "0", null,
							GET_MSG_VERIFY_URL); // 短信验证码，普通
				}
			}
			break;
		// Submit from the captcha dialog. Passing "1" as isImageCode makes getMobileYzm attach the
		// session cookie. The dialog is dismissed even when the voice-choice dialog is opened
		// instead of a direct request.
		case R.id.tikuan_check_submit:
			final String imageCode = mCheckPassword.getText().toString();
			if (TextUtils.isEmpty(imageCode)) {
				showToast("请输入图形验证码");
				break;
			}
			// 发送验证码
			if (isNeedShowYuyinDialog() && !isCancelYuyin) {
				DialogUtils.showYuyingDialog(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearYuyinCount();
						isYuYin = true;
						isCancelYuyin = false;
						getMobileYzm(mPhoneNumber, imageCode, "1", "voice",
								GET_MSG_VERIFY_URL); // 语音验证码
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearYuyinCount();
						isYuYin = false;
						isCancelYuyin = true;
						getMobileYzm(mPhoneNumber, imageCode, "1", null,
								GET_MSG_VERIFY_URL);
					}
				});
			} else {
				getMobileYzm(mPhoneNumber, imageCode, "1", null,
						GET_MSG_VERIFY_URL);// 短信验证码
			}
			mCheckDialog.dismiss();
			break;

		// Tapping the captcha image fetches a fresh one, subject to the mYzmLoading guard.
		case R.id.yzm_img:
			loadYzm();
			break;
		default:
			break;
		}
	}

	private void countDown() {
		mCurrentTime = TIME_LIMIT;
		mHandler.post(mCountDownRunnable);
	}

	private void showMsg(String title, String msg) {
		// A new dialog is built on every call, so the isShowing check is always false and each
		// message gets its own dialog.
		PopTextDialog.Builder builderOne = new PopTextDialog.Builder(this);
		builderOne.setTitle(title);
		builderOne.setMessage(msg);
		builderOne.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		PopTextDialog dialog = builderOne.create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Built once, then reused. Its width is 80% of the display, so a 1080-pixel-wide screen gives
	 * 864. The input is cleared before every show, and the soft keyboard opens on show.
	 */
	private void showCheckPasswordDialog() {
		if (mCheckDialog == null) {
			mCheckDialog = new Dialog(QuickLoginBindMobileActivity.this,
					R.style.dialog);
			mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Utility.showSoftInput(QuickLoginBindMobileActivity.this, mCheckPassword);
				}
			});
			mCheckDialog.setContentView(R.layout.yzm_check_dialog);
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = mCheckDialog.getWindow()
					.getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.8f);
			mCheckDialog.getWindow().setAttributes(layoutParams);
			mCheckPassword = (EditText) mCheckDialog
					.findViewById(R.id.tikuan_check_password);
			mCheckSubmit = (TextView) mCheckDialog
					.findViewById(R.id.tikuan_check_submit);
			mCheckSubmit.setOnClickListener(this);
			mYzmImg = (ImageView) mCheckDialog.findViewById(R.id.yzm_img);
			mImgProgressBar = (ProgressBar) mCheckDialog
					.findViewById(R.id.tuxingProgress);
			mYzmImg.setOnClickListener(this);
		}
		mCheckPassword.setText("");
		mCheckDialog.show();
	}

	private void showYuyinHintDialog() {
		// Same lazy build and 80% width as the captcha dialog. Its submit view is wired to this
		// activity's onClick.
		if (mYuyinDialog == null) {
			mYuyinDialog = new PopTextDialog(QuickLoginBindMobileActivity.this,
					R.style.dialog);
			mYuyinDialog.setContentView(R.layout.yuyin_tishi_dialog);
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = mYuyinDialog.getWindow()
					.getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.8f);
			mYuyinDialog.getWindow().setAttributes(layoutParams);
			TextView tipHintTxt = (TextView) mYuyinDialog
					.findViewById(R.id.pop_phone);
			TextView tipBackTxt = (TextView) mYuyinDialog
					.findViewById(R.id.submit);

			tipBackTxt.setOnClickListener(this);

		}
		mYuyinDialog.show();

	}

	private void loadYzm() {
		if (mYzmLoading) {
			return;
		}
		// On success BitmapTask posts 117 with the Bitmap, and on failure it posts 116.
		if (!Utility.isNetworkAvailable(this)) {
			showToast("网络连接失败");
			return;
		}
		String getImgUrl = AppConfig.getInstance(this).getCaptchaAltUrl();
		mImgProgressBar.setVisibility(View.VISIBLE);
		mYzmThread = new BitmapTask(this, mHandler, getImgUrl);
		mYzmThread.register2();
		mYzmLoading = true;
		// The old typed captcha is cleared because it belongs to the image being replaced.
		mCheckPassword.setText("");
	}

	// 微信登录绑定手机
	private void bindMobile2Lormevio(String vryf, String uName, String openId,
			String unionId, String useName) {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}
		// Reuse pattern shared by the request methods: while a task runs, taps are ignored. A
		// finished task that reports needsAuth gets onComplete before being replaced. The
		// blocking, non-cancelable progress is hidden by the handler on whatever message arrives
		// next.
		if (null == mBindMobTCyRunnable || !mBindMobTCyRunnable.isRunning()) {
			if (mBindMobTCyRunnable != null && mBindMobTCyRunnable.needsAuth()) {
				mBindMobTCyRunnable.onComplete();
				mBindMobTCyRunnable = null;
			}
			setProgressCancelable(false);
			showLoadingProgress();
			String url = AppConfig.getInstance(this).getWechatBindMobileUrl();
			mBindMobTCyRunnable = new ThirdPartyLoginTask(this, mHandler, url,
					vryf, uName, openId, unionId, useName);
			mBindMobTCyRunnable.register2();
		}
	}

	/**
	 * 获取走关联账号
	 * 
	 * @param vryf
	 * @param uName
	 * @param url
	 * @param orign
	 */
	private void getMobileBindAccount(String vryf, String uName, String url,
			int orign) {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}
		// The origin is 0 when called from the WEIXIN "2000" path and 1 from the ZFB "first" path.
		// The reply reaches mHandler.
		if (null == mGetAccountRunnable || !mGetAccountRunnable.isRunning()) {
			if (mGetAccountRunnable != null
					&& mGetAccountRunnable.needsAuth()) {
				mGetAccountRunnable.onComplete();
				mGetAccountRunnable = null;
			}
			setProgressCancelable(false);
			showLoadingProgress();
			mGetAccountRunnable = new VerifyCodeTask(QuickLoginBindMobileActivity.this,
					mHandler, url, vryf, uName, orign);
			mGetAccountRunnable.register2();
		}
	}

	private void bindZfb2Lormevio(String vryf, String uName, String useName) {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
			return;
		}
		// Same run-once-at-a-time pattern, using the bind-mobile URL from AppConfig.
		if (null == mBindZfbToCYRunnable || !mBindZfbToCYRunnable.isRunning()) {
			if (mBindZfbToCYRunnable != null
					&& mBindZfbToCYRunnable.needsAuth()) {
				mBindZfbToCYRunnable.onComplete();
				mBindZfbToCYRunnable = null;
			}
			setProgressCancelable(false);
			showLoadingProgress();
			String url = AppConfig.getInstance(this).getBindMobileUrl();
			mBindZfbToCYRunnable = new SmsLoginRequest(
					QuickLoginBindMobileActivity.this, mHandler, url, vryf,
					uName, useName);
			mBindZfbToCYRunnable.register2();
		}
	}

	/**
	 * @param mobileNumber
	 * @param yzm
	 * @param isImageCode
	 * @param channelId
	 *            语音：“voice”，短信为：null；
	 */
	private void getMobileYzm(String mobileNumber, String yzm, String isImageCode, String channelId, String uploadUrl) {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接，请稍后再试");
		}
		if (null == mGetyYzmRunnable || !mGetyYzmRunnable.isRunning()) {
			if (mGetyYzmRunnable != null && mGetyYzmRunnable.needsAuth()) {
				mGetyYzmRunnable.onComplete();
				mGetyYzmRunnable = null;
			}
			// The button is hidden behind a spinner until one of the GET_MSG_SUCCESS, 2,
			// GET_MSG_FAIL or 24 cases restores it.
			mGetMsgProgress.setVisibility(View.VISIBLE);
			mGetYzm.setVisibility(View.INVISIBLE);
			mGetyYzmRunnable = new ModifyMobileTask(QuickLoginBindMobileActivity.this,
					mHandler, uploadUrl, mobileNumber, yzm, isImageCode, channelId);
			// Captcha-backed requests carry a Cookie header built from the session id fields held
			// statically on BitmapTask.
			if ("1".equals(isImageCode)) {
				String jsid = "JSESSIONID=" + BitmapTask.sessionId
						+ ";JSESSIONID-CLUSTER-RBC="
						+ BitmapTask.clusterSessionId;
				BasicHeader referHeader = new BasicHeader("Cookie", jsid);
				mGetyYzmRunnable.setHeader(referHeader);
			}
			mGetyYzmRunnable.register2();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resetting here means the voice-offer count only builds up while this screen stays in the
		// foreground.
		clearYuyinCount();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting countdown so it does not keep running against this activity
		// after destroy.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	/**
	 * 保存获取验证码的次数和时间
	 */
	private void savaGetVCodeCountAndTime() {
		AppConfig.getInstance(this).recordSmsCodeRequest();
	}

	/**
	 * 是否显示图形验证码
	 */
	private boolean isNeedShowBitmapVCode() {
		return AppConfig.getInstance(this).isSmsCodeLimited();
	}

	/**
	 * 是否显示语音弹窗
	 */
	private boolean isNeedShowYuyinDialog() {
		int count = LimitCountUtils.getCount(this, "getyzmcs");
		return count >= 2;
	}

	/**
	 * 清空语音弹窗次数
	 */
	private void clearYuyinCount() {
		LimitCountUtils.resetCount(this, "getyzmcs");
	}

	/**
	 * Reformats the number field into 3-4-4 groups while keeping the cursor position. The state
	 * set in beforeTextChanged and onTextChanged is read in afterTextChanged, so the three
	 * callbacks must run in order.
	 */
	private class MobileNumberWatcher implements TextWatcher
	{
		private int previousLength = 0;
		private int currentLength = 0;
		private boolean isFormatting = false;
		private int tempPosition = 0;
		private char[] tempChar;
		private StringBuffer inputBuffer = new StringBuffer();
		private int preSpaceCount = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// The old length and space count are recorded to adjust the cursor and the truncation
			// length later.
			previousLength = s.length();
			if (inputBuffer.length() > 0)
			{
				inputBuffer.delete(0, inputBuffer.length());
			}
			preSpaceCount = 0;
			for (int i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) == ' ')
				{
					preSpaceCount++;
				}
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			currentLength = s.length();
			inputBuffer.append(s.toString());
			// Formatting runs only when the length changed and exceeds 3. The setText call in
			// afterTextChanged re-enters this watcher with isFormatting already true, so that
			// nested pass sets it false and skips reformatting, which stops the recursion.
			if (currentLength != previousLength && currentLength > 3 && !isFormatting)
			{
				isFormatting = true;
			}
			else
			{
				isFormatting = false;
			}
		}
		@Override
		public void afterTextChanged(Editable s)
		{
			// Confirm needs at least max_phonenum digits and a non-empty code. This is decided
			// before reformatting, from the field with spaces removed.
			int phoneNum = getResources().getInteger(R.integer.max_phonenum);
			// 去掉手机号里所有的空格，再重新添加进去
			if (mConfirm != null)
			{
				String phoneStr = mMobileNumber.getText().toString().trim().replace(" ", "");
				String yzm = mShuruYZM.getText().toString();
				if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= phoneNum && !TextUtils.isEmpty(yzm))
				{
					mConfirm.setEnabled(true);
				}
				else
				{
					mConfirm.setEnabled(false);
				}
			}

			if (isFormatting)
			{
				tempPosition = mMobileNumber.getSelectionEnd();
				// All spaces are removed first so existing grouping never doubles up.
				for (int i = 0; i < inputBuffer.length();)
				{
					if (inputBuffer.charAt(i) == ' ')
					{
						inputBuffer.deleteCharAt(i);
					}
					else
					{
						i++;
					}
				}
				int add = 0;
				// Spaces go at indexes 3 and 8. For example "13800138000" becomes "138 0013 8000"
				// with add 2, because the first insert shifts the remaining digits right.
				for (int i = 0; i < inputBuffer.length(); i++)
				{
					if (i == 3 || i == 8)
					{
						inputBuffer.insert(i, ' ');
						add++;
					}
				}
				// The cursor moves right by the number of newly added spaces. Typing a fourth
				// digit into "138" gives "138 0" with add 1 and preSpaceCount 0, so the cursor
				// moves 1.
				if (add > preSpaceCount)
				{
					tempPosition += (add - preSpaceCount);
				}
				tempChar = new char[inputBuffer.length()];
				inputBuffer.getChars(0, inputBuffer.length(), tempChar, 0);
				String formatted = inputBuffer.toString();

				// Extra digits are cut to max_phonenum digits plus the previous space count, which
				// keeps the earlier groups intact.
				if (formatted.replace(" ", "").length() > phoneNum)
				{
					formatted = formatted.substring(0, phoneNum + preSpaceCount);
					formatted = formatted.trim();
				}

				// 当前光标位置超出字符串长度时，将光标设在字符串尾部
				if (tempPosition > formatted.length())
				{
					tempPosition = formatted.length();
				}
				else if (tempPosition < 0)
				{
					tempPosition = 0;
				}
				mMobileNumber.setText(formatted);
				Selection.setSelection(mMobileNumber.getText(), tempPosition);
				isFormatting = false;
			}
		}
	}

	/**
	 * Applies the same enable rule as MobileNumberWatcher, so editing either field updates
	 * confirm.
	 */
	class VerifyCodeWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (mConfirm != null)
			{
				int phoneNum = getResources().getInteger(R.integer.max_phonenum);
				String phoneStr = mMobileNumber.getText().toString().trim().replace(" ", "");
				String yzm = mShuruYZM.getText().toString();
				if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= phoneNum && !TextUtils.isEmpty(yzm))
				{
					mConfirm.setEnabled(true);
				}
				else
				{
					mConfirm.setEnabled(false);
				}
			}
		}
	}

}
