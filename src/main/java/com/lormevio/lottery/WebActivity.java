/*
 * Hosts a WebView for payment, recharge and activity pages and turns certain page events into app
 * navigation. onCreate reads launch extras through handleIntent, then sets up the WebView, its
 * clients and cookies, and loads mUrl; when the URL contains "needLocation", loading waits for the
 * location permission check. URL interception, title changes and resource loads are compared with
 * chargeCallBackUrl and a fixed path; on a match the WebView is destroyed and the recharge result
 * screen opens. Back handling, the refresh broadcast receiver and onDestroy all share the single
 * mWebView field, which onDestroy sets to null.
 */
package com.lormevio.lottery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.permission.PermissionChecker;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.base.utils.UrlUtils;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.webview.AndroidJavaScript;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Launch options come from intent extras (URL, pay/recharge flags, title, package name, callback
 * URL) and are copied into fields before any page loads, so most behaviour depends on how the
 * caller filled the bundle.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner {

	private final static boolean DEBUG = false;

	private static final String TAG = "WebActivity";

	public final static String WEBPAGE_TITLE = "WEBPAGE_TITLE";

	private final static int PROGRESS_FINISHED = 100;

	public static final String MIMETYPE_APK = "application/vnd.android.package-archive";

	public static final String IS_REAL_FINISH = "is_real_finish";
	public static final String PACKAGE_NAME = "package_name";
	public final static String FLAG_NEEDTOUZHU = "FLAG_NEEDTOUZHU";
	public final static String FLAG_FROM_RECHARGE = "FLAG_FROM_RECHARGE";
	public final static String FLAG_FROM_PAYPAGE = "FLAG_FROM_NOT_PAYPAGE";

	/**
	 * Defaults to true but handleIntent overwrites it from the FLAG_FROM_PAYPAGE extra; when true,
	 * back asks before abandoning and all cookies are cleared before loading.
	 */
	private boolean isZhifu = true;// 是否从支付界面跳转过来
	private boolean isRecharge = false;
	private boolean isRealFinish = false;

	private String mUrl;
	private String mTitle;
	private String title;
	private TextView mWebTitle;
	private WebView mWebView;
	private TextView labelClose;
	private AppConfig mConfig;
	private boolean mPageLoaded;
	private ContentLoadingSmoothProgressBar mProgressBar;

	public final static String NEW_SHI_MING = "101"; // 实名验证
	public final static String NEW_SHI_MING_TO_CLOSE = "102"; // 实名验证返回
	public final static String NEW_ZHI_FU = "103"; // 去充值

	/**
	 * Lets onStart skip the first start, because onCreate already runs the location permission
	 * check on that pass.
	 */
	private boolean isFirstVisible = true;

	public final static String REFRESHACTION = "com.lormevio.webactivity.REFRESHACTION";

	private boolean mShowShare;

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so both
	 * calls see the same instance.
	 */
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

	public final static String FLAG_SHOW_SHARE = "FLAG_SHOW_SHARE";

	public final static String FLAG_SHOW_CLOSE = "FLAG_SHOW_CLOSE";

	/**
	 * Set when the launch title equals the find_zqzlk string; navigating back to the first history
	 * entry restores that title.
	 */
	private boolean mIsZqzlk;

	/**
	 * Set just before the Alipay app is launched; onResume clears it and opens the recharge result
	 * screen once the user returns.
	 */
	private boolean isZhifubaoTransfer;

	public final static String SOURCE_WEB = "SOURCE_WEB";

	private String mPackageName;

	/**
	 * Optional URL fragment from the RECHARGE_CALLBACK extra; any loaded URL or resource
	 * containing it ends the web flow and shows the recharge result.
	 */
	private String chargeCallBackUrl;

	public final static String RECHARGE_CALLBACK = "RECHARGE_CALLBACK";

	/**
	 * Receives the request codes passed to requestPermissions here: 1007 (storage, from
	 * checkPermission) starts sharing, and every other code, including 1005 for location, loads
	 * mUrl.
	 */
	@Override
	public void requestSuccess(int requstCode) {
		switch (requstCode) {
		case 1007:
			shareUsingUmeng(this, title, mTitle);
			break;
		case 1005:
		default:
			mWebView.loadUrl(mUrl);
			break;
		}
	}

	@Override
	public void repeatRequestPremission(int requstCode) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_alipay_wap);
		mConfig = AppConfig.getInstance(getApplicationContext());

		// 注册广播 登陆成功后刷新wap界面
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESHACTION);
		registerReceiver(mRefreshReceiver, filter);

		// 支付宝WapWebView
		mWebView = (WebView) findViewById(R.id.alipay_web_view);

		final EmptyView emptyView = (EmptyView) findViewById(R.id.emptyview);

		// 根据应用类型确定标题
		int value = Utility.getAppType();
		// App type values outside 0 to 5 leave mTitle null until the page reports its own title.
		if (value == 0 || value == 1) {
			mTitle = "星河应用";
		} else if (value == 2) {
			mTitle = "晨光应用";
		} else if (value == 3) {
			mTitle = "远山应用";
		} else if (value == 4) {
			mTitle = "青禾应用";
		} else if (value == 5) {
			mTitle = "明月应用";
		}

		// 设置TitleBar监听
		labelClose = (TextView) findViewById(R.id.label_close);
		labelClose.setOnClickListener(this);
		TextView labelRight = (TextView) findViewById(R.id.label_right);
		labelRight.setOnClickListener(this);
		labelRight.setVisibility(View.VISIBLE);
		mWebTitle = (TextView) findViewById(R.id.label_center);
		mWebTitle.setText("支付宝充值");
		mWebTitle.setOnClickListener(this);
		// 设置WebViewSettings
		mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		initWebViewSettings();
		mWebView.setWebViewClient(new PayResultWebViewClient());
		// Hides the progress bar once progress reaches 100 and watches titles, pop-up windows and
		// geolocation prompts.
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView arg0, int progress) {
				if (progress == PROGRESS_FINISHED) {
					mProgressBar.hide();
				}
				super.onProgressChanged(arg0, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A page title containing the mlottery path counts as reaching the recharge
				// success page, so the WebView is destroyed before the result screen opens and
				// mTitle is not updated.
				if (!TextUtils.isEmpty(title) && title.contains("/user/mlottery.go")) {
					// 到mlottery充值成功页面
					mWebView.destroy();
					RechargeNavigator.openRechargeResult(getContext());
					return;
				}

				mTitle = title;
				Logger2.debug(TAG, "title = " + mTitle);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Each pop-up gets a new child WebView handed back through the transport message;
				// its client opens every URL outside the app instead of loading it.
				WebView newWebview = new WebView(WebActivity.this);
				// 让新的WebView作为Transport 即去打开"新窗口",即使在无法看到的地方
				view.addView(newWebview);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebview);
				resultMsg.sendToTarget();
				// 让新打开的WebView对象设置它的跳转处理逻辑等
				newWebview.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							Logger2.debug(TAG, "chrome: " + url);
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							// Uses an implicit ACTION_VIEW with the URL as data; a failure to
							// start is swallowed, and returning true keeps the child WebView from
							// loading the URL itself.
							startActivity(intent);
						} catch (Exception e) {

						}
						return true;
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						Logger2.debug(TAG, "chrome: onLoad " + url);

						// Resource loads inside the pop-up are also compared with
						// chargeCallBackUrl, so a callback reached in a new window still ends the
						// flow.
						if (!TextUtils.isEmpty(chargeCallBackUrl) && url.contains(chargeCallBackUrl)) {
							mWebView.destroy();
							RechargeNavigator.openRechargeResult(getContext());
							return;
						}
						super.onLoadResource(view, url);
					}

				});
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(WebActivity.this);
				builder.setTitle("提示");
				builder.setMessage(origin + " 请求获取您的位置信息");
				builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.invoke(origin, false, false);
					}
				});
				builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.invoke(origin, true, false);
					}
				});
				builder.create().show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		// Client that drives navigation: it finishes on recharge callbacks, sends Alipay scheme
		// URLs to the external app and swaps in an error view on failure.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger2.info(TAG, "onPageFinished = " + url);

				// Example: with chargeCallBackUrl "/pay/back", a finished URL ".../pay/back?id=1"
				// matches and opens the result screen; a URL containing "/user/mlottery.go"
				// matches even when no callback URL was supplied.
				if (!TextUtils.isEmpty(url)
						&& ((!TextUtils.isEmpty(chargeCallBackUrl) && url.contains(chargeCallBackUrl)) || url
								.contains("/user/mlottery.go"))) {
					mWebView.destroy();
					RechargeNavigator.openRechargeResult(getContext());
					return;
				}

				super.onPageFinished(view, url);
				// The close label appears only while there is WebView history, so the user can
				// leave from a deep page with one tap.
				if (mWebView != null && mWebView.canGoBack()) {
					labelClose.setVisibility(View.VISIBLE);
				} else {
					labelClose.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true in every branch, so the WebView never navigates on its own; URLs
				// that should stay in the page are loaded explicitly with loadUrl. Outside
				// recharge mode, every URL loads in place.
				Logger2.info(TAG, "拦截Url = " + url);
				// 判断是否为充值页面
				if (!isRecharge) {
					try {
						view.loadUrl(url);
					} catch (Exception e) {
						Logger2.error(TAG, e);
					}
				} else {
					// 到达充值回调页面
					if (((!TextUtils.isEmpty(chargeCallBackUrl)) && url.contains(chargeCallBackUrl))
							|| (((url.contains(UrlConfig.rechargeBaseUrl)) && url.contains("source=" + mConfig.getChannelSource()))
									|| url.contains(UrlConfig.getCallbackUrl()))) {
						// Reached when the URL contains the callback fragment, or the recharge
						// base URL together with this channel's "source=" parameter, or the
						// configured callback URL; the WebView keeps running here.
						RechargeNavigator.openRechargeResult(getContext());

					} else if (!url.startsWith("http") && !url.startsWith("https") && url.contains("startapp")
							&& url.contains("alipay")) {
						// 应用内完成支付
						// 如果返回，仍要求查询支付结果
						isZhifubaoTransfer = true;
						// Non-http URLs containing both "startapp" and "alipay" go to the Alipay
						// app; the current user name is saved first, and isZhifubaoTransfer makes
						// the result check run on return.
						String name = AppConfig.getInstance(WebActivity.this).getUserName();
						Utility.saveRechargeUser(getContext(), name);

						try {
							// Parses an intent-scheme URI; clearing the component and selector
							// leaves resolution to the action, data and BROWSABLE category, so the
							// URI cannot name an explicit component.
							Intent intent = Intent.getIntent(url);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							startActivity(intent);
						} catch (URISyntaxException | ActivityNotFoundException e) {
							if (e instanceof ActivityNotFoundException) {
								// Only ActivityNotFoundException produces the "Alipay not
								// installed" toast; a URISyntaxException is only logged.
								showToast("您的设备上没有安装支付宝");
							}
							Logger2.error(TAG, e);
						}

					} else {
						view.loadUrl(url);
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Swaps the WebView for the empty view; its action reloads the current page and
				// swaps the two views back.
				emptyView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);

				emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

					@Override
					public void onActionClick() {
						mWebView.reload();
						emptyView.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}

		});

		// Must run before the steps below, which read mUrl, title, isZhifu, isRecharge and
		// mPackageName that handleIntent fills in.
		handleIntent(getIntent());

		// 设置JavaScriptInterface
		AndroidJavaScript mJavaScript = new AndroidJavaScript(WebActivity.this, mWebView);
		mJavaScript.setPackageName(mPackageName);
		mJavaScript.setWebTitle(mWebTitle);
		// Page scripts can reach the AndroidJavaScript object under the global name
		// "caiyiandroid".
		mWebView.addJavascriptInterface(mJavaScript, "caiyiandroid");

		mShowShare = false;

		// 返回到首页时需恢复该页面的标题
		if (!TextUtils.isEmpty(title) && title.equals(getString(R.string.find_zqzlk))) {
			// Saved so onClick and onKeyDown can restore this title after going back to the first
			// page.
			mIsZqzlk = true;
		}

		if (!TextUtils.isEmpty(title)) {
			mWebTitle.setText(title);
		} else {
			// The "活动详情" default applies only when no title was passed and the page is neither a
			// payment page nor a recharge page; otherwise the "支付宝充值" text set earlier remains.
			if (!isZhifu && !isRecharge) {
				mWebTitle.setText("活动详情");
			}
		}

		mProgressBar.show();

		// Only app type 0 shows the share icon and registers this activity for permission results;
		// the other types hide the right label.
		if (Utility.getAppType() == 0) {
			labelRight.setText("");
			setPremissionBack(this);
			labelRight.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.icon_godorder_share), null, null, null);
		} else {
			labelRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			labelRight.setVisibility(View.GONE);
		}

		// 设置Cookie
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// Payment pages start with no cookies; other pages either get cookies scoped to the link
		// or carry the stored token.
		if (isZhifu) {
			CookieSyncManager.getInstance().startSync();
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
		} else {

			// Example: for a URL with host "host" and path "/p", the cookie written is
			// ";domain=host;path=/p".
			if (mUrl.contains("outsideChain=1")) {
				Uri uri = Uri.parse(mUrl);

				cookieManager.setAcceptCookie(true);
				String oldCookie = cookieManager.getCookie(mUrl);

				// domain
				String domain = String.format(";domain=%s", uri.getHost());
				// path
				String path = String.format(";path=%s", uri.getPath());
				String newCookie = domain + path;
				cookieManager.setCookie(mUrl, newCookie);
				Logger2.debug(TAG, "oldCookie = " + oldCookie + "\n" + "newCookie = " + newCookie);
			} else {
				if (!TextUtils.isEmpty(mConfig.getAtlToken())) {
					cookieManager.setAcceptCookie(true);
					cookieManager.removeSessionCookie();
					cookieManager.removeAllCookie();

					// Example: token "t" and app id "a" give the cookie string
					// "&TOKEN=t&APPID=a&ALLEDN"; RefreshReceiver writes the same format.
					String httpHead = String.format("&TOKEN=%s", mConfig.getAtlToken());
					// 发送APP_ID
					httpHead += String.format("&APPID=%s", mConfig.getAtlAppId());
					httpHead += "&ALLEDN";
					cookieManager.setCookie(mUrl, httpHead);
				} else {
					cookieManager.removeSessionCookie();
					cookieManager.removeAllCookie();
				}
			}
		}
		// Flushes the cookie changes above through CookieSyncManager before the first load.
		CookieSyncManager.getInstance().sync();

		initDownload();

		Logger2.debug(TAG, "url:" + mUrl);

		// 检查权限问题，主要跟定位功能有关
		if (!TextUtils.isEmpty(mUrl) && mUrl.contains("needLocation")) {
			// Location pages turn on geolocation with a private database directory, and the load
			// is deferred to checkPermissions or requestSuccess.
			Logger2.info(TAG, "needLocation");

			String appCachePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			mWebView.getSettings().setGeolocationEnabled(true); // 启用地理定位
			mWebView.getSettings().setGeolocationDatabasePath(appCachePath); // 设置定位的数据库路径
			mWebView.getSettings().setDomStorageEnabled(true);

			setPremissionBack(this);
			checkPermissions();

		} else {
			mWebView.loadUrl(mUrl);
		}

	}

	/**
	 * A null intent or a null extras bundle leaves every field at its default, including isZhifu
	 * set to true.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mUrl = bundle.getString("key_dingdan_chongzhi_wap_url");

				if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("file://") && !mUrl.startsWith("content://")
						&& !mUrl.startsWith("ftp://")) {
					mUrl = UrlUtils.resolveDefaultUrl(mUrl);
				}

				isZhifu = bundle.getBoolean(FLAG_FROM_PAYPAGE);
				isRecharge = bundle.getBoolean(FLAG_FROM_RECHARGE);
				isRealFinish = bundle.getBoolean(IS_REAL_FINISH);
				mPackageName = bundle.getString(PACKAGE_NAME);

				chargeCallBackUrl = bundle.getString(RECHARGE_CALLBACK);
				// Sharing defaults to on when the extra is absent, but onCreate sets mShowShare to
				// false after this runs.
				mShowShare = bundle.getBoolean(FLAG_SHOW_SHARE, true);
				title = intent.getStringExtra(WEBPAGE_TITLE);
			}
		}
	}

	/**
	 * Location is requested with code 1005 only when a runtime check applies and the permission is
	 * denied; otherwise the page loads at once.
	 */
	private void checkPermissions() {
		if (PermissionChecker.isRuntimePermissionRequired()) {
			List<String> permissions = findDeniedPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			if (permissions.size() > 0) {
				ActivityCompat.requestPermissions(WebActivity.this, permissions.toArray(new String[permissions.size()]),
						1005);
			} else {
				mWebView.loadUrl(mUrl);
			}
		} else {
			mWebView.loadUrl(mUrl);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSettings() {

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportMultipleWindows(true); // 支持弹出新窗口
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setAllowFileAccess(false);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true); // 当webview加载内容大于webview控件大小时，会自动缩小网页以便包含整个页面

		// Appends ";android_app" to the default user agent, so pages see the standard browser
		// string with that suffix.
		String userAgent = mWebView.getSettings().getUserAgentString();
		mWebView.getSettings().setUserAgentString(userAgent + ";android_app");

		mWebView.requestFocus();
	}

	/**
	 * Only downloads whose MIME type equals MIMETYPE_APK are handed to downloadApk; other
	 * downloads start nothing.
	 */
	private void initDownload() {
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				if (mimetype.equals(MIMETYPE_APK)) {
					Utility.downloadApk(WebActivity.this, url);
				}
			}
		});
	}

	/**
	 * The centre title acts as a back button: it steps back through WebView history and leaves the
	 * page at the first entry.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				if (mIsZqzlk) {
					if (!mWebView.canGoBack()) {
						mWebTitle.setText(getString(R.string.find_zqzlk));
					}
				}
			} else {
				onBackClick();
			}
			break;
		case R.id.label_right:
			if (Utility.getAppType() == 0) {
				checkPermission();
			}
			break;
		case R.id.label_close:
			// Stops any load in progress before leaving, whatever the history depth.
			mWebView.stopLoading();
			onBackClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses how to leave: payment pages ask for confirmation, IS_REAL_FINISH pages just finish,
	 * and others finish and make sure a MainActivity exists.
	 */
	private void onBackClick() {
		if (isZhifu) {
			giveUpChongzhi(false);
		} else if (isRealFinish) {
			finish();
		} else {
			if (isRecharge) {
				// 刷新余额
				sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
				// Recharge pages send the balance refresh broadcast and finish; control then still
				// reaches shouldGotoMain.
				finish();
			}
			shouldGotoMain();
		}
	}

	/**
	 * On later starts, such as returning from settings, location pages ask again for a permission
	 * that is still denied, using the same code 1005.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (isFirstVisible) {
			isFirstVisible = false;
		} else {
			if (!TextUtils.isEmpty(mUrl) && mUrl.contains("needLocation")) {
				if (PermissionChecker.isRuntimePermissionRequired()) {
					List<String> permissions = findDeniedPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
					if (permissions.size() > 0) {
						ActivityCompat.requestPermissions(WebActivity.this,
								permissions.toArray(new String[permissions.size()]),
								1005);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared before navigating, so each Alipay hand-off opens the result screen
		// once.
		if (isZhifubaoTransfer) {
			isZhifubaoTransfer = false;
			RechargeNavigator.openRechargeResult(getContext());
		}
	}

	/**
	 * Storage permission is requested with code 1007; if it is already granted or no runtime check
	 * applies, sharing starts directly.
	 */
	private void checkPermission() {
		if (PermissionChecker.isRuntimePermissionRequired()) {
			List<String> permissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissions.size() > 0) {
				ActivityCompat.requestPermissions(WebActivity.this, permissions.toArray(new String[permissions.size()]),
						1007);
			} else {
				// 有权限，可以分享
				shareUsingUmeng(this, title, mTitle);
			}
		} else {
			shareUsingUmeng(this, title, mTitle);
		}
	}

	/**
	 * Builds the shared link from mUrl, or from its other_share_url query parameter when present,
	 * then appends from and pkg parameters.
	 */
	public void shareUsingUmeng(Activity activity, String title, String feedTitle) {

		String finalUrl = mUrl;

		/* 检查是否设置了other_share_url */
		String otherShareUrl = Uri.parse(finalUrl).getQueryParameter("other_share_url");

		if (!TextUtils.isEmpty(otherShareUrl)) {
			finalUrl = otherShareUrl;
		}

		/* 添加从哪里进入时判断的参数 */
		if (finalUrl.contains("?")) {
			if (!finalUrl.endsWith("?")) {
				finalUrl = finalUrl + "&";
			}
		} else {
			finalUrl = finalUrl + "?";
		}

		// 添加from
		finalUrl = finalUrl + "from=app" + "&pkg=" + getPackageName();

		Logger2.error(TAG, "shareUsingUmeng: " + finalUrl);
		Utility.share(this, title, feedTitle, new UMImage(activity, R.drawable.share_logo), finalUrl, 0);
	}

	/**
	 * Back steps through WebView history first; at the first page it goes through onBackClick, and
	 * the event counts as handled either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			if (mIsZqzlk) {
				if (!mWebView.canGoBack()) {
					mWebTitle.setText(getString(R.string.find_zqzlk));
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts MainActivity in a new task when hasActivity reports none; the current screen finishes
	 * in both cases.
	 */
	private void shouldGotoMain() {
		if (!hasActivity("MainActivity")) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Cancel dismisses the dialog and, when isgoback is true, also steps the WebView back; confirm
	 * sets result code 11 and finishes.
	 */
	private void giveUpChongzhi(final boolean isgoback) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("操作尚未完成,确定放弃?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isgoback) {
					mWebView.goBack();
				}
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				setResult(11, intent);
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered here to match its registration in onCreate.
		super.onDestroy();
		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
		}
		if (mWebView != null) {
			try {
				// Loads an empty document and clears history before the WebView is detached from
				// its parent and destroyed.
				mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				mWebView.clearHistory();

				((ViewGroup) mWebView.getParent()).removeView(mWebView);
				mWebView.stopLoading();
				mWebView.destroy();
			} catch (Exception e) {

			} finally {
				// Set to null even when teardown throws, so checks such as the one in
				// onPageFinished see a null reference later.
				mWebView = null;
			}
		}
	}

	/**
	 * Client that reads payment outcomes from a URL's result= and trade_no= parameters and reports
	 * them as activity results 10 or 12.
	 */
	class PayResultWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				final Intent intent = new Intent(WebActivity.this, DingDanActivity.class);
				mWebView.loadUrl(url);

				if (url.contains("result=")) {

					// Example: for "pay?result=success&trade_no=88", the value runs from after
					// "result=" to the next "&", giving "success", and the trade number read the
					// same way is "88".
					int indexResult = url.indexOf("result=") + "result=".length();
					int endResult = url.contains("result=") ? indexResult : 0;
					endResult = url.indexOf("&", endResult);
					endResult = endResult >= 0 ? endResult : url.length();
					final String result = url.substring(indexResult, endResult);
					if (result.equals("success")) {

						int indexTrade = url.indexOf("trade_no=") + "trade_no=".length();
						indexTrade = indexTrade >= 0 ? indexTrade : 0;
						int endTrade = url.indexOf("&", indexTrade);
						endTrade = endTrade >= 0 ? endTrade : url.length();
						String trade = url.substring(indexTrade, endTrade);

						TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(WebActivity.this);
						builder.setTitle("充值成功");
						builder.setMessage("支付宝订单号码：" + trade + "\n回到个人中心");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setResult(10, intent);
								finish();
							}
						});
						builder.create().show();

					} else {
						// 支付失败
						if (indexResult != 0) {
							setResult(12, intent);
							finish();
						}

					}

				} else if (url.contains("/user/zfbwapAndroid_index.go")) {
					// Reaching the Android wap index path asks whether to abandon, and choosing
					// cancel steps back.
					giveUpChongzhi(true);
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Records that a page has finished loading.
			mPageLoaded = true;
		}
	}

	/**
	 * Handles REFRESHACTION, which is sent after login, by rewriting the token cookie for mUrl and
	 * reloading the page.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(REFRESHACTION)) {

				// With no stored token, the existing cookies are kept and only the reload runs.
				if (!TextUtils.isEmpty(AppConfig.getInstance(WebActivity.this).getAtlToken())) {
					CookieManager.getInstance().removeAllCookie();
					CookieManager.getInstance().setCookie(
							mUrl,
							"&TOKEN=" + AppConfig.getInstance(WebActivity.this).getAtlToken() + "&APPID="
									+ AppConfig.getInstance(WebActivity.this).getAtlAppId() + "&ALLEDN");
				}
				mWebView.reload();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results to UMShareAPI so that share flows started by shareUsingUmeng receive
		// the responses from other apps.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}
}
