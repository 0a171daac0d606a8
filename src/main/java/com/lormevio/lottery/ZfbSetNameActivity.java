/*
 * Lets a user pick a lottery nickname after an Alipay or WeChat login and registers it with the
 * server. The "source" extra chooses the flow. In the Alipay flow the name first goes through
 * CheckUserExistRunnable, and the handler then binds it with TokenLoginRequest. In the WeChat flow
 * the name goes straight to WechatRegisterRequest. Every request reports back through mHandler,
 * which hides the progress dialog, shows a toast and, on success, updates the stored login state
 * and finishes.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.net.TokenLoginRequest;
import com.lormevio.net.WechatRegisterRequest;
import com.lormevio.net.CheckUserExistRunnable;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * 支付宝快速登录设置购彩昵称
 */
public class ZfbSetNameActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ZfbSetNameActivity";
	private static final boolean DEBUG =false;

	/**
	 * Intent extra keys holding the Alipay user id and token, read only when the source is
	 * ZFB_LOGIN.
	 */
	public static final String ALIUSERID = "USERID";
	public static final String USERTOKEN = "USERTOKEN";
	/**
	 * Bounds for getLen's weighted length, where a Chinese character counts as 2, not for
	 * String.length().
	 */
	private static final int USERNAME_MAX_LENGTH = 16;
	private static final int USERNAME_MIN_LENGTH = 4;

	private static final String PREFS_NAME = "Userinfo";
	private static final String USERID = "userid";
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private ProgressDialog mProgressDialog;

	/**
	 * Set only in the Alipay flow and passed unchanged to TokenLoginRequest in
	 * doSetQuickLoginName.
	 */
	private String userid, usertoken;
	private TokenLoginRequest mQuickLoginSetname;
	private CheckUserExistRunnable mCheckUserExist;
	private EditText mUserName;


	// 登录来源，快捷登录还是微信登录
	private int mLoginSource = 0;

	/**
	 * Compared with the "source" extra. The extra defaults to 0, which matches neither value, so
	 * no identity extras are read in that case.
	 */
	public static final int ZFB_LOGIN = 0x02;
	public static final int WEIXIN_LOGIN = 0x01;
	
	/**
	 * WeChat identity taken from the intent and forwarded to WechatRegisterRequest on submit.
	 */
	private String mNickName;
	private String mOpenId;
	private String mUnionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zfb_set_name);
		init();
	}

	private void init() {
		mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mProgressDialog = Utility.createProgressDialog(this);
		// The dialog is hidden until a request starts, and each handler branch that ends a request
		// hides it again.
		dismissProgressDialog();

		TextView tvTitle3 = (TextView) findViewById(R.id.label_center);
		tvTitle3.setText("设置购彩昵称");
		tvTitle3.setOnClickListener(this);
		findViewById(R.id.name_random).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);

		mUserName = (EditText) findViewById(R.id.user_usrname);
		final ImageView clearButton = (ImageView) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			mLoginSource = intent.getIntExtra("source", 0);
			// Only the extras of the matching source are read, so the other flow's fields stay
			// null.
			if (mLoginSource == ZFB_LOGIN) {
				userid = intent.getStringExtra(ALIUSERID);
				usertoken = intent.getStringExtra(USERTOKEN);
			}else if(mLoginSource == WEIXIN_LOGIN){
				mNickName = intent.getStringExtra("nickname");
				mOpenId = intent.getStringExtra("openid");
				mUnionId = intent.getStringExtra("unionid");
				if(!TextUtils.isEmpty(mNickName)){
					mUserName.setText(mNickName);
				}
				
				 // The WeChat flow offers no random name: it pre-fills the nickname and registers
				 // whatever the user submits.
				 findViewById(R.id.name_random).setVisibility(View.GONE);
				
			}
		}


		// Shows the clear button only while the field holds text.
		mUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});

		
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and dropped here. The show and dismiss helpers null-check it, so
		// late handler messages become no-ops for the dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.clear:
			mUserName.setText("");
			break;
		case R.id.submit:
			// Checks run in a fixed order (network, empty, legal characters, weighted length), and
			// the first failure shows its toast and stops before any request.
			if (!Utility.isNetworkAvailable(this)) {
				showToast(getString(R.string.network_not_connected));
				return;
			}
			// 校验昵称
			String username = mUserName.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				showToast(getString(R.string.login_input_usrname_error));
				return;
			}
			if (!Utility.isLegalUserName(username)) {
				showToast(getString(R.string.user_name_ilegal));
				return;
			}
			// For example, "ab中文" weighs 1+1+2+2 = 6 and passes, a single Chinese character weighs
			// 2 and is rejected, and nine Chinese characters weigh 18 and are rejected.
			int len = getLen(username);
			if (len < USERNAME_MIN_LENGTH || len > USERNAME_MAX_LENGTH) {
				showToast(getString(R.string.quicklogin_setname_titlehint));
				return;
			}
			
			showProgressDialog();
			if(mLoginSource == ZFB_LOGIN){
				// Alipay names are checked for existence first, and binding starts from handler
				// case 53.
				checkUserExist(username, false);
				
			}else if(mLoginSource == WEIXIN_LOGIN){
				// A second tap while a registration is still running starts nothing new.
				if(mWeixinThread == null || !mWeixinThread.isRunning()){
					String url = AppConfig.getInstance(ZfbSetNameActivity.this).getWechatRegisterUrl();
					mWeixinThread = new WechatRegisterRequest(this, mHandler, url,username, mOpenId, mUnionId);
					mWeixinThread.register2();
				}
			}
			break;
		case R.id.name_random:
			showProgressDialog();
			checkUserExist(getRandomName(), true);
			break;
		default:
			break;
		}
	}
	
	// 汉字按两个字符计算长度
	private int getLen(String key) {
		int count = 0;
		String value = "[\\u4e00-\\u9fa5]+";
		Pattern p = Pattern.compile(value);
		int len = key.length();
		for (int i = 0; i < len; i++) {
			// Each character is tested on its own against the common CJK range, adding 2 on a
			// match and 1 otherwise.
			if (p.matcher(String.valueOf(key.charAt(i))).matches()) {
				count += 2;
			} else {
				count++;
			}
		}
		return count;
	}


	/**
	 * Builds an app-type prefix plus six digits, each from 1 to 8, for example "alipayhuanle"
	 * followed by "371582". Types 0 and 1 share one prefix.
	 */
	private String getRandomName() {
		String name = null;
		int type = Utility.getAppType();
		if (type == 2) {
			name = "alipayhuanle";
		} else if (type == 0 || type == 1) {
			name = "alipay9188";
		} else if (type == 3) {
			name = "alipayxianyu";
		} else if (type == 4) {
			name = "alipaydongfang";
		}
		Random rand = new Random();
		for (int i = 0; i < 6; i++) {
			name += (rand.nextInt(8) + 1);
		}
		return name;
	}

	public void doSetQuickLoginName(String username) {
		if(mQuickLoginSetname == null || !mQuickLoginSetname.isRunning()){
			// A finished request that reports needsAuth is completed and cleared before a new one
			// replaces it. A request that is still running blocks the call entirely.
			if(mQuickLoginSetname != null && mQuickLoginSetname.needsAuth()){
				mQuickLoginSetname.onComplete();
				mQuickLoginSetname = null;
			}
			String url = AppConfig.getInstance(this).getZfbFirstBindUrl();
			mQuickLoginSetname = new TokenLoginRequest(this, mHandler, url, userid, usertoken, username);
			mQuickLoginSetname.register2();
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
	 * Uses the same guard pattern as doSetQuickLoginName. isRandom is passed through to the
	 * request, and the replies come back as cases 51 to 54 in mHandler.
	 */
	public void checkUserExist(String userName, boolean isRandom) {
		if(mCheckUserExist == null || !mCheckUserExist.isRunning()){
			if(mCheckUserExist != null && mCheckUserExist.needsAuth()){
				mCheckUserExist.onComplete();
				mCheckUserExist = null;
			}
			String url = AppConfig.getInstance(this).getCheckExistUrl();
			mCheckUserExist = new CheckUserExistRunnable(ZfbSetNameActivity.this, mHandler, url, userName, isRandom);
			mCheckUserExist.register2();
		}
	}

	/**
	 * WeChat registration result codes, handled in mHandler.
	 */
	public static final int WEIXIN_REGISTER_SUCCESS = 10000;
	public static final int WEIXIN_REGISTER_FAIL = 10001;
	public static final int WEIXIN_DULPLICATE_USERNAME = 10002;

	
	/**
	 * Runs on the main thread that creates the activity, so its branches may touch views and
	 * preferences directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 47: {
				// 快捷登录设置用户名成功
				dismissProgressDialog();
				// The saved name is read back from the text field, not from the message, so it is
				// the name that was submitted.
				String username = mUserName.getText().toString().trim();
				mEditor.putString(USERID, username);
				mEditor.commit();
				FragmentUserCenter.mLoginUserName = username;
				LotteryConstants.isRandomMode = true;
				showToast("恭喜您，登录成功");
				// Alipay success marks a normal login and clears the quick-login flag, the
				// opposite of the WeChat success branch.
				Utility.setLoginState(ZfbSetNameActivity.this, true);
				Utility.setQuickLoginState(ZfbSetNameActivity.this, false);
				FragmentUserCenter.isQuickLoginUser = true;
				finish();
			}
				break;
			case 46: {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					showToast(msg.obj.toString());
				}
			}
				break;
			// An error text that is empty or "null" is replaced by the generic request-error
			// string. A null obj shows nothing.
			case 1:
			case 2: {
				dismissProgressDialog();
				if (msg.obj != null) {
					String exception = msg.obj.toString();
					if (TextUtils.isEmpty(exception) || "null".equals(exception)) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
			}
				break;
			// Starts another existence check with a fresh random name.
			case 52: {
				checkUserExist(getRandomName(), true);
			}
				break;
			// msg.obj carries the name to bind, which continues the Alipay flow after the
			// existence check.
			case 53:
				doSetQuickLoginName(msg.obj.toString());
				break;
			case 54: {
				dismissProgressDialog();
				showToast(getString(R.string.user_already_registered));
			}
				break;
			// The random name is trimmed into the field, and the field's watcher then shows the
			// clear button.
			case 51: {
				dismissProgressDialog();
				String randomName = msg.obj.toString();
				if (!TextUtils.isEmpty(randomName)) {
					mUserName.setText(randomName.trim());
				}
			}
				break;
				
			case WEIXIN_REGISTER_SUCCESS:
				dismissProgressDialog();
				String name = mUserName.getText().toString().trim();
				// 更新个人中心界面显示
				FragmentUserCenter.mLoginUserName = name;
				AppConfig.getInstance(ZfbSetNameActivity.this).setUserName(name);
				FragmentUserCenter.isFromRegister = true;
				// WeChat success sets the quick-login flag and clears the normal login flag.
				Utility.setQuickLoginState(ZfbSetNameActivity.this, true);
				Utility.setLoginState(ZfbSetNameActivity.this, false);
				
				// Records the name with an empty password and auto-save set to 0, stamped with the
				// current time.
				UserNameRecordControl recordControl = UserNameRecordControl.getInstance(ZfbSetNameActivity.this);
				UserNameRecord userNameRecord = new UserNameRecord();
				userNameRecord.setUserName(name);
				userNameRecord.setUserPwd("");
				userNameRecord.setAutoSavePwd(0);
				userNameRecord.setLoginTime(System.currentTimeMillis());
				recordControl.saveRecord(userNameRecord);
				
				showToast("登录成功");
				finish();
				
				// The activity finishes first, and the login-success broadcast then tells
				// listeners to refresh.
				Intent intent = new Intent("com.lormevio.lottery.loginsuccess");
				sendBroadcast(intent);
				break;
				
			case WEIXIN_REGISTER_FAIL:
				dismissProgressDialog();
				showToast("注册失败,请重试");
				break;
				
			case WEIXIN_DULPLICATE_USERNAME:
				dismissProgressDialog();
				// The server's duplicate-name text arrives in msg.obj and is shown as the toast.
				String dupliname = (String)msg.obj;
				showToast(dupliname);
				
				break;
			}
		}
	};

/**
 * Kept so a running WeChat registration can be detected and not started twice.
 */
private WechatRegisterRequest mWeixinThread;
}
