/*
 * First step of password recovery: the user enters a user name, a phone number and the text of a
 * captcha image. The captcha is fetched with BitmapTask in onCreate and each time the image is
 * tapped, and mYzmLoading prevents overlapping downloads. The confirm button runs local checks and
 * then binding(), and every reply arrives on mHandler. A reply with respCode "0" and mobbind "1"
 * triggers bindingValidCode, which sends a signed request carrying the captcha session cookie; the
 * reply to that request opens PhoneValidateActivity. A reply with mobbind "0" shows
 * notBangdingToDial, whose buttons depend on whether a stored app id exists.
 */
package com.lormevio.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.net.BindStatusRequest;
import com.lormevio.net.BitmapTask;
import com.lormevio.net.CustomHeaderRequest;
import com.lormevio.ui.LoginHelpPop;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.HashMap;

import org.apache.http.message.BasicHeader;

public class ForgotPasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "ForgotPasswordActivity";
	private EditText etUserName;
	private EditText etPhone;
	private TextView mForgetName;
	private BindStatusRequest checkThread;
	private View mRootView;
	private LoginHelpPop mLoginHelpPop;
	private EditText mYzmInput;
	private ImageView mYzmImage;
	private Bitmap mYzmBitmap;
	private BitmapTask mYzmThread;
	private CustomHeaderRequest mValidCodeThread;
	private boolean mYzmLoadSuccess = false;
	private boolean mYzmLoading = false;
	private String mUserName;
	private String mphoneNum;

	private View mYzmBgLine;
	private View mUsernameLine;
	private View mPhoneNumberLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_forgot_password);
		// Serves as the anchor view when the login help popup is shown.
		this.mRootView = findViewById(R.id.forgetpwd_root);
		((Button) findViewById(R.id.findpwd_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.label_center)).setText("忘记密码");
		findViewById(R.id.label_center).setOnClickListener(this);
		mForgetName = (TextView) findViewById(R.id.forget_user_name);
		mForgetName.setOnClickListener(this);
		etUserName = (EditText) findViewById(R.id.user_usrname);
		etUserName.setOnFocusChangeListener(this);
		etPhone = (EditText) findViewById(R.id.user_phonenum);
		etPhone.setOnFocusChangeListener(this);
		mLoginHelpPop = new LoginHelpPop(this);
		mLoginHelpPop.hideForgetPwd();

		mYzmInput = (EditText) findViewById(R.id.yzminput);
		mYzmImage = (ImageView) findViewById(R.id.yzmimage);

		mYzmBgLine = findViewById(R.id.yzmline);
		mYzmInput.setOnFocusChangeListener(this);
		mYzmImage.setOnClickListener(this);

		mUsernameLine = findViewById(R.id.usernameline);
		mPhoneNumberLine = findViewById(R.id.phonenumberline);

		// The captcha is requested right away so the image is ready by the time the user reaches
		// the field.
		loadYzm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any indicator shown by binding or bindingValidCode if the activity closes
		// before a reply arrives.
		hideLoadingProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.forget_user_name:
			mLoginHelpPop.showPopWindow(mRootView);
			break;
		case R.id.findpwd_btn:
			// Both values are trimmed and checked in order: empty user name, empty phone, then a
			// phone length of 7 to 20. For example, a 6-digit number gets the phone error dialog.
			// Only input that passes every check is stored for the later requests.
			String phone = etPhone.getText().toString().trim();
			String userName = etUserName.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				Utility.showDialog(ForgotPasswordActivity.this, "输入错误",
						"用户名不能为空", "确定");
			} else if (TextUtils.isEmpty(phone)) {
				Utility.showDialog(ForgotPasswordActivity.this, "输入错误",
						"手机号码不能为空", "确定");
			} else if (phone.length() < 7 || phone.length() > 20) {
				Utility.showDialog(ForgotPasswordActivity.this, "输入错误",
						"手机号码输入错误", "确定");
			} else {
				mUserName = userName;
				mphoneNum = phone;
				binding();
			}
			break;
		case R.id.yzmimage:
			loadYzm();
			break;
		}
	}

	/**
	 * 没有绑定手机弹框
	 */
	private void notBangdingToDial() {
		// An empty app id leads to a dialog that offers the service phone. Otherwise the dialog
		// offers PhoneBindingActivity and closes this screen.
		String gettoken = AppConfig.getInstance(this).getAtlAppId();
		if (TextUtils.isEmpty(gettoken)) {
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle("您当前账户没有绑定手机");
			builder.setMessage("您可以通过拨打客服电话修改密码");
			builder.setPositiveButton("拨打客服",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utility.callServicePhone(ForgotPasswordActivity.this);
							dialog.dismiss();

						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle("您当前账户没有绑定手机");
			builder.setMessage("您可以绑定手机哟");
			builder.setPositiveButton("绑定手机",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									ForgotPasswordActivity.this,
									PhoneBindingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
							dialog.dismiss();

						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * 判断手机号码和用户名是否绑定
	 * */
	private void binding() {
		// A new request starts only if no earlier one is running; while one runs, further taps are
		// ignored. A finished earlier request gets onComplete and is dropped first. The request's
		// own progress is turned off, and the activity's loading indicator is shown instead.
		if (checkThread == null || !checkThread.isRunning()) {
			if (checkThread != null) {
				checkThread.onComplete();
				checkThread = null;
			}

			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("uid", mUserName);
			hash.put("mobileNo", mphoneNum);
			String url = AppConfig.getInstance(this).getForgetPwdUrl();
			checkThread = new BindStatusRequest(this, mHandler, url, hash);
			checkThread.setShowProgress(false);
			checkThread.register2();
			showLoadingProgress();
		}
	}

	/**
	 * 短信发送 ,输入短息验证码，验证
	 * */
	private void bindingValidCode() {
		// Same single-request guard as binding(). An empty captcha shows a dialog and sends
		// nothing, although any finished earlier request has already been released by then.
		if (mValidCodeThread == null || !mValidCodeThread.isRunning()) {
			if (mValidCodeThread != null) {
				mValidCodeThread.onComplete();
				mValidCodeThread = null;
			}
			String yzm = mYzmInput.getText().toString().trim();
			if (TextUtils.isEmpty(yzm)) {
				Utility.showDialog(ForgotPasswordActivity.this, "输入错误",
						"验证码不能为空", "确定");
			} else {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("uid", mUserName);
				hash.put("flag", "1");
				hash.put("yzm", yzm);
				hash.put("hztype", "0");
				hash.put("imNo", mphoneNum);
				// The same millis value is sent as stime and also signed as timestamp, so the two
				// always agree.
				long millis = System.currentTimeMillis();
				hash.put("stime", millis + "");
				// 签名原文：手机号、时间戳与密钥拼接
				StringBuilder msg = new StringBuilder();
				msg.append("imNo");
				msg.append("=");
				msg.append(mphoneNum);
				msg.append("&");
				msg.append("timestamp");
				msg.append("=");
				msg.append(millis);
				msg.append("&");
				msg.append("key");
				msg.append("=");
				msg.append("YOUR_SIGN_KEY");
				// Digests a string of the form imNo=1234567&timestamp=1000&key=<key>, built from
				// the phone number and the time above.
				String signmsg = Utility.digest(msg.toString(), false);
				hash.put("signmsg", signmsg);
				mValidCodeThread = new CustomHeaderRequest(this, mHandler,
						getValidCodeUrl(), hash);
				// 带上获取验证码图片时的会话
				String cookie = "JSESSIONID=" + BitmapTask.sessionId
						+ ";JSESSIONID-CLUSTER-RBC="
						+ BitmapTask.clusterSessionId;
				BasicHeader header = new BasicHeader("Cookie", cookie);
				mValidCodeThread.setCustomHeader(header);
				mValidCodeThread.setShowProgress(false);
				mValidCodeThread.register2();
				showLoadingProgress();
			}
		}
	}

	private String getValidCodeUrl() {
		String url = AppConfig.getInstance(this).getUserGetPwdUrl();
		return url;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the window is detached are dropped without any UI work.
			if (!isWindowAttached()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the error text or a fallback toast, then requests a new captcha; loadYzm also
			// clears the captcha input. The reload is skipped if a download is still in progress.
			case 1:
			case 2: {
				hideLoadingProgress();
				String ex = (String) msg.obj;
				if (!TextUtils.isEmpty(ex)) {
					showToast(ex);
				} else {
					showToast(getString(R.string.exception_request_data));
				}
				loadYzm();
				mYzmLoadSuccess = false;
			}
				break;
			case 28: {
				hideLoadingProgress();
				// Codes "2000" and "2001" show fixed dialogs. Code "0" branches on mobbind: "0"
				// shows the unbound dialog and "1" sends the captcha request, whose reply comes
				// back to this same handler. Any other code shows desc, or a generic toast with
				// the code appended, for example "errorcode:3001".
				HashMap<String, String> messagehash = (HashMap<String, String>) msg.obj;
				String respCode = messagehash.get("respCode");
				if (!TextUtils.isEmpty(respCode)) {
					if (respCode.equals("2000")) {
						Utility.showDialog(ForgotPasswordActivity.this, "用户名不存在",
								"请检查您的用户名是否正确", "确定");
					} else if (respCode.equals("2001")) {
						Utility.showDialog(ForgotPasswordActivity.this, "错误",
								"输入的电话号码和绑定的电话号码不匹配，请检查后再输入", "确定");
					} else if (respCode.equals("0")) {
						if (messagehash.get("mobbind").equals("0")) {
							notBangdingToDial();
						} else if (messagehash.get("mobbind").equals("1")) {
							bindingValidCode();
						}
					} else {
						if (!TextUtils.isEmpty(messagehash.get("desc"))) {
							showToast(messagehash.get("desc"));
						} else {
							showToast(getString(R.string.friendly_error_toast)
									+ "errorcode:" + respCode);
						}
					}
				} else {
					showToast(getString(R.string.friendly_error_toast));
				}
			}
				break;
			case 116:
				showTipDialog("获取验证码失败", "重试");
				// Clearing the loading flag here is what lets the retry button in the tip dialog
				// start a new download.
				mYzmLoading = false;
				break;
			case 117:
				mYzmBitmap = (Bitmap) msg.obj;
				mYzmImage.setImageBitmap(mYzmBitmap);
				mYzmLoadSuccess = true;
				// Clearing the flag lets a later tap on the image fetch a new captcha.
				mYzmLoading = false;
				break;
			case 27:
				hideLoadingProgress();
				showToast("没有获取到网络信息");
				break;
			case 176: {
				hideLoadingProgress();
				Intent intent = new Intent(ForgotPasswordActivity.this,
						PhoneValidateActivity.class);
				intent.putExtra("PHONE_NEW_NUMBER", mphoneNum);
				intent.putExtra("key_user_name", mUserName);
				// Passes the phone number, user name and check type 20 to the next screen, then
				// finishes this screen.
				intent.putExtra("key_check_type", 20);
				startActivity(intent);
				ForgotPasswordActivity.this.finish();
			}
				break;
			}

		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each of the three inputs switches its own underline between the focused and the normal
		// drawable.
		switch (v.getId()) {
		case R.id.user_phonenum:
			if (hasFocus) {
				mPhoneNumberLine
						.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				mPhoneNumberLine
						.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;
		case R.id.user_usrname:
			if (hasFocus) {
				mUsernameLine
						.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				mUsernameLine
						.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;
		case R.id.yzminput:
			if (hasFocus) {
				mYzmBgLine
						.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			} else {
				mYzmBgLine
						.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The title argument is shown as the message, while the dialog title is fixed; the positive
	 * button dismisses and retries loadYzm.
	 */
	private void showTipDialog(String title, String btntext) {
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(title);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(btntext,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadYzm();
					}
				});
		builder.create().show();
	}

	private void loadYzm() {
		// While a download is running, calls are ignored, and only the replies handled on mHandler
		// clear the flag. With no network, a retry dialog appears and the flag stays false.
		if (!mYzmLoading) {
			if (!Utility.isNetworkAvailable(this)) {
				showTipDialog("无网络连接", "重试");
			} else {
				String url = AppConfig.getInstance(this).getCaptchaUrl();
				mYzmThread = new BitmapTask(this, mHandler, url);
				mYzmThread.register2();
				mYzmLoading = true;
				mYzmInput.setText(null);
			}
		}
	}
}
