/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate builds the IWXAPI and hands it the
 * launching intent, which reaches onResp. An auth response whose state matches the saved one
 * starts a WeixinLoginRequest with the returned code and mHandler. mHandler then branches on
 * Message.what: a binding screen for new or unbound accounts, an error dialog, a failure toast, or
 * success. On success it marks the user logged in, saves a name record, shows a dialog, then
 * broadcasts refresh intents and finishes. Share responses only toast and finish.
 */
package com.lormevio.lottery.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lormevio.data.WXLoginData;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.QuickLoginBindMobileActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.utils.ObjectUtils;
import com.lormevio.net.WeixinLoginRequest;
import com.lormevio.ui.LoadingBall;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.weixin.WeixinLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	private static final boolean DEBUG = false;

	/**
	 * Message.what values that mHandler switches on, alongside the literal 2 for server errors.
	 */
	public static final int USER_LOGIN_SUCCESS = 111;

	public static final int USER_LOGIN_FAIL = 1002;

	/**
	 * Preferences file; onResp reads the saved login state from it.
	 */
	private static final String PREFS_NAME = "Userinfo";

	private static final String USERID = "userid";

	public static final int USER_NOT_REGISTERED = -1;

	public static final int USER_LOGIN_UNBIND_MOBILE = -2;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private LoadingBall mProgressDialog;  //登录时展示的加载框
	/**
	 * Code of the last auth response acted on, so a repeat of the same code starts no second
	 * request.
	 */
	private String weixinCode;
	private IWXAPI api;
	/**
	 * Current login request; onResp won't start another while this one reports running.
	 */
	WeixinLoginRequest mLoginThread;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after destruction; onDestroy also clears the queue.
			if (isDestroyed()) {
				return;
			}
			dismissProgressDialog();
			switch (msg.what) {

				// This case and the next open the same binding screen with source 1 and the WeChat
				// data. They differ only in the analytics event.
				case USER_LOGIN_UNBIND_MOBILE://未绑定手机，跳到绑定界面
					AnalyticsHelper.onEvent(WXEntryActivity.this, "weixin_quicklogin_second");

					WXLoginData wxLoginData1 = (WXLoginData) msg.obj;
					Intent toqqlogin = new Intent(WXEntryActivity.this,
							QuickLoginBindMobileActivity.class);
					toqqlogin.putExtra("source", 1);
					toqqlogin.putExtra("WX", wxLoginData1);
					startActivity(toqqlogin);
					finish();
					break;

				case USER_NOT_REGISTERED://未注册 跳到手机验证码界面
					AnalyticsHelper.onEvent(WXEntryActivity.this, "weixin_quicklogin_first");

					WXLoginData wxLoginData = (WXLoginData) msg.obj;
					Intent toqqlogin1 = new Intent(WXEntryActivity.this,
							QuickLoginBindMobileActivity.class);
					toqqlogin1.putExtra("source", 1);
					toqqlogin1.putExtra("WX", wxLoginData);
					startActivity(toqqlogin1);
					finish();
					break;

				// Literal 2 shows the server error dialog with code 0 and closes.
				case 2://服务器错误
					DialogUtils.showServerErrorDialogWithCode(WXEntryActivity.this, 0, null);
					finish();
					break;

				case USER_LOGIN_FAIL:
					// With a reason, the text is logged under an analytics parameter and shown as
					// a toast. Without one, a generic toast shows, plus the error dialog if the
					// activity is still alive.
					if (msg.obj != null) {
						Map<String, String> params = new HashMap<>();
						params.put("失败原因", msg.obj.toString());
						AnalyticsHelper.onEventWithParams(WXEntryActivity.this, "weixin_quicklogin_fail", params);
						showToast(msg.obj.toString());
						finish();
					} else {
						showToast("登录失败");
						if (!isDestroyed() && !isFinishing()) {
							DialogUtils.showServerErrorDialogWithCode(WXEntryActivity.this, 0, null);
						}
						finish();
					}
					break;

				case USER_LOGIN_SUCCESS:
					AnalyticsHelper.onEvent(WXEntryActivity.this, "weixin_quicklogin_success");

					// 登陆成功进行的工作
					Utility.setLoggedIn(WXEntryActivity.this, true);
					Utility.setLoggedOut(WXEntryActivity.this, false);

					// Saves the logged-in user name with an empty password, auto-save off and the
					// current time.
					String username = AppConfig.getInstance(WXEntryActivity.this).getUserName();
					UserNameRecordControl mRecordControl = UserNameRecordControl.getInstance(WXEntryActivity.this);
					UserNameRecord record = new UserNameRecord();
					record.setUserName(username);
					record.setUserPwd("");
					record.setAutoSavePwd(0);
					record.setLoginTime(System.currentTimeMillis());
					mRecordControl.saveRecord(record);

					// Broadcasts and finish wait until the success dialog is dismissed.
					DialogUtils.showSuccessDialog(WXEntryActivity.this, getString(R.string.login_success),
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									sendBroadcast(new Intent("loginsuccess_refresh_loginactivity"));
									sendBroadcast(new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
									sendBroadcast(new Intent("com.lormevio.lottery.loginsuccess"));
									finish();
								}
							});
					break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wxentry_activity);
		// The third argument asks the SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(this, Utility.getWeixinAppId(this), true);
		// Dispatches the launching intent to this activity's onReq or onResp. onResp reads
		// preferences itself rather than through mSharedPreferences, which is assigned just below.
		api.handleIntent(getIntent(),this);
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		showProgressDialog();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		// SendAuth.Resp answers a login request; SendMessageToWX.Resp, below, answers a share.
		if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					String code = ((SendAuth.Resp) resp).code;
					// Only the answer to the app's last login request, which carries its state, logs in.
					String state = getSharedPreferences(PREFS_NAME, 0).getString(WeixinLoginHelper.STATE_KEY, null);
					// A missing saved state or a mismatched one rejects the response and closes
					// the activity.
					if (state == null || !state.equals(((SendAuth.Resp) resp).state)) {
						showToast("暂无法使用微信登陆,请稍后重试 ");
						finish();
						break;
					}
					// A repeated code skips straight to break, leaving the activity open.
					if (!ObjectUtils.isEqual(weixinCode, code)){
						weixinCode = code;

						Logger2.log(TAG, "weixinCode received");
						// A null code returns after the toast without finishing.
						if (code == null) {
							showToast("暂无法使用微信登陆,请稍后重试 .");
							return;
						}
						// No network only shows a toast; the request is still created.
						if (!Utility.isNetworkAvailable(this))
							showToast("无网络连接，请稍后再试");

						// A new code arriving while a request runs is dropped, although weixinCode
						// has already been updated to it.
						if (mLoginThread != null && mLoginThread.isRunning()) return;

						String url = AppConfig.getInstance(this).getWechatLoginUrl();
						mLoginThread = new WeixinLoginRequest(this, mHandler, url, code);
						// The request is given mHandler, which receives the messages handled
						// above.
						mLoginThread.register2();
					}
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					showToast("用户取消登录");
					finish();
					break;
				default:
					showToast("暂无法使用微信登陆,请稍后重试 ");
					finish();
			}

			// Returning here keeps an auth response out of the share branch.
			return;
		}
		// Every share outcome, including unknown error codes, shows a toast and finishes.
		if (resp instanceof SendMessageToWX.Resp) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					showToast("分享成功");
					finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					showToast("分享取消");
					finish();
					break;
				default:
					showToast("分享失败");
					finish();
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears pending login messages so none run against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void showToast(String msg) {
		Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.setVisibility(View.GONE);
		}
	}

}
