/*
 * Shows a web recharge page either inside a WebView or in the external browser, depending on the
 * recharge way. For ways 18 to 20 the URL is URL-decoded first. For way 18 with run way html, the
 * "url" is HTML markup, which is loaded and whose first form is submitted once loaded. In-app
 * pages use RechargeWebViewClient, which hands weixin and alipay links to the payment apps and
 * tel: links to the dialer, and loads other http links itself. A link containing /user/mlottery.go
 * ends the flow by opening the result screen or showing a status dialog from its query string.
 * RechargeConfig's third-party flag is set when the flow leaves the app and reset when the payment
 * app is missing.
 */
package com.lormevio.lottery.recharge.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormevio.common.app.BrowserLauncher;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.StringHelper;
import com.lormevio.utils.Utility;

import java.net.URISyntaxException;
import java.net.URLDecoder;

public class RechargeWebHelper {

	/**
	 * 创建一个WebView, 这里会关闭缓存、不加载网络图片、最后会设置支持Js
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@NonNull
	public static WebView createWebView(BaseActivity activity) {
		// Caching, DOM storage and network images are off; JavaScript stays on because html mode
		// submits its form through a javascript: URL.
		WebView googleCashierWeb = new WebView(activity);
		WebSettings settings = googleCashierWeb.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(false);
		settings.setBlockNetworkImage(true);

		return googleCashierWeb;
	}

	/**
	 * 加载WebView页面流程, 这里会创建一个新的WebView来加载web充值页面
	 * 
	 *            url 充值页面 rechargeWay 充值方式
	 */
	public static void openRecharge(BaseActivity activity, String url, RechargeWay rechargeWay) {
		WebView webView = createWebView(activity);
		loadRechargePage(activity, webView, url, rechargeWay);
	}

	/**
	 * 加载Web页面
	 *
	 * 		WebView webView
	 * 					请传入一个新建的WebView,
	 * 										把这个WebView加载新Url后的页面结果展示进去
	 */
	public static void loadRechargePage(BaseActivity activity, WebView webView, String url,
			RechargeWay rechargeWay) {

		String rechargeType = rechargeWay.getRechargeType();
		if (isWebPayWay(rechargeType)) {
			// URLDecoder.decode(String) uses the platform default charset; "a%3Db" becomes "a=b".
			url = URLDecoder.decode(url);
		}

		Logger2.log("RechargeHelper", "url = " + url);

		// In html mode, url holds page markup rather than an address.
		boolean isHtmlMode = isHtmlFormWay(rechargeType, rechargeWay.getRunWay());

		// The page stays in-app unless openInApp is "N" in any case; html mode stays in-app
		// whatever openInApp says.
		if (isHtmlMode || !"N".equalsIgnoreCase(rechargeWay.getOpenInApp())) {
			webView.setWebViewClient(new RechargeWebViewClient(activity, webView, rechargeWay));
			if (isHtmlMode) {
				// 使用HTML静态页面
				webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
			} else {
				// 使用动态URL链接
				webView.loadUrl(url);
			}
		} else {
			// The flag is set around handing the URL to the external browser.
			RechargeConfig.setThirdPartyApp(true);
			BrowserLauncher.openUrl(activity, url);
			RechargeConfig.setThirdPartyApp(true);
		}

	}

	/**
	 * 判断是否为需要解码Url的Web充值方式
	 * @param rechargeType 充值方式Id
	 */
	public static boolean isWebPayWay(String rechargeType) {
		// Exact string match; any other id, including null, gives false.
		return "18".equals(rechargeType)
				|| "19".equals(rechargeType)
				|| "20".equals(rechargeType);
	}

	/**
	 * 判断是否为Html网页的充值方式
	 * @param rechargeType 充值方式Id
	 * @param runWay 充值网页形式
	 */
	public static boolean isHtmlFormWay(String rechargeType, String runWay) {
		// Both conditions must hold: type "18" with runWay "HTML" is html mode, but type "19" with
		// "html" is not.
		return "html".equalsIgnoreCase(runWay) && "18".equals(rechargeType);
	}

	/**
	 * 充值页面的WebViewClient
	 */
	private static class RechargeWebViewClient extends WebViewClient {
		private WebView webView;
		private BaseActivity activity;
		private String wayCode;
		/**
		 * Guards the one-time auto-submit in onPageFinished, so the page loaded after the submit
		 * does not submit again.
		 */
		private boolean formSubmitted = false;
		private boolean isHtmlMode = false;		// 是否以提交Html表单的方式进行

		RechargeWebViewClient(BaseActivity activity, WebView view, RechargeWay rechargeWay) {
			this.activity = activity;
			webView = view;
			wayCode = rechargeWay.getRechargeType();
			isHtmlMode = isHtmlFormWay(wayCode, rechargeWay.getRunWay());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every SSL error cancels the load; in URL mode the WebView is also destroyed.
			super.onReceivedSslError(view, handler, error);
			activity.hideLoadingProgress();
			handler.cancel();
			if (!isHtmlMode) {
				// 在 进行动态URL载入跳转时，WebView活动结束，把从上个界面跳转过来的WebView销毁，避免资源消耗
				webView.destroy();
			}
		}

		@Override
		public void onPageStarted(WebView view, String s, Bitmap bitmap) {
			super.onPageStarted(view, s, bitmap);
			// Each page start shows the loading indicator; page finish, load errors, SSL errors
			// and the payment-link branch hide it.
			activity.showLoadingProgress();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Non-http links are never loaded into the WebView; only weixin, alipay and tel: links
			// lead to any action, and others are dropped.
			if (!(url.startsWith("http") || url.startsWith("https"))) {
				Logger2.log("RechargeHelper", "拦截Url = " + url);
				if (url.startsWith("weixin") || url.contains("alipay")) {
					activity.hideLoadingProgress();
					if (!isHtmlMode) {
						// 在 进入第三方支付界面之前，结束WebView活动，把从上个界面跳转过来的WebView销毁，避免资源消耗
						webView.stopLoading();
						webView.clearHistory();
						webView.destroy();
					}

					try {
						// The flag is set before launching; needRefresh is set only if this first
						// launch does not throw.
						RechargeConfig.setThirdPartyApp(true);
						activity.startActivity(new Intent("android.intent.action.VIEW", Uri
								.parse(url)));
						UserCenterFragment.needRefresh = true;
					} catch (NullPointerException | ActivityNotFoundException e) {
						// 有可能调起支付不存在的异常
						try {
							// When no activity takes the plain VIEW intent, the url is parsed
							// again as an intent: URI with the BROWSABLE category and no component
							// or selector. Only if that also finds no activity is the flag reset
							// and the uninstalled-app hint shown; a malformed URI ends with
							// nothing shown.
							Intent parsedIntent = Intent.parseUri(url, 0);
							parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
							parsedIntent.setComponent(null);
							parsedIntent.setSelector(null);
							activity.startActivity(parsedIntent);
						} catch (URISyntaxException | ActivityNotFoundException uriSyntaxException) {
							if (uriSyntaxException instanceof ActivityNotFoundException) {
								RechargeConfig.setThirdPartyApp(false);
								String msg = null;
							    if (url.startsWith("weixin")){
									msg = activity.getString(R.string.weixin_uninstalled_hint);
								}else if (url.contains("alipay")){
									msg = activity.getString(R.string.alipay_wap_uninstalled_hint);
								}
							    if (!TextUtils.isEmpty(msg)){
									Logger2.log("RechargeHelper", msg);
									DialogUtils.showDialog(activity, "温馨提示", msg, "知道了");
								}
                            }
						}
					}
				} else if (url.startsWith("tel:") && url.length() > 4) {
					// A tel: link with at least one character after the scheme opens the dialer,
					// not a direct call.
					try {
						Intent dialCallIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
						dialCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(dialCallIntent);
					} catch (ActivityNotFoundException e) {
						activity.showToast("抱歉，未找到打电话的应用");
					}
				}
			} else if (url.contains("/user/mlottery.go")) {
				// 访问到充值结果页面
				if (RechargeConfig.isOnlineRechargeOpen()) {
					// While online recharge is open, the result screen opens; otherwise only ways
					// 18 and 21 show a status, read from tradeStatus or status.
					RechargeNavigator.openRechargeResult(activity);
				} else {
					if ("18".equals(wayCode)) {
						String tradeStatus = null;
						Uri parse = Uri.parse(url);
						tradeStatus = parse.getQueryParameter("tradeStatus");
						showTradeStatus(tradeStatus);
					} else if ("21".equals(wayCode)) {
						String status = null;
						Uri parse = Uri.parse(url);
						status = parse.getQueryParameter("status");
						showPayStatus(status);
					}
				}
			} else {
				Logger2.log("RechargeHelper", "加载Url = " + url);
				// Other http links load in this same WebView; returning true keeps the WebView
				// from navigating on its own.
				webView.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			activity.hideLoadingProgress();
			Logger2.log("RechargeHelper", "加载完成url：" + url);
			// The first finished load in html mode submits the first form; later loads skip it
			// because formSubmitted stays true.
			if (!formSubmitted && isHtmlMode) {
				formSubmitted = true;
				webView.loadUrl("javascript:document.forms[0].submit()");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			activity.hideLoadingProgress();
			if (!isHtmlMode) {
				// 在 进行动态URL载入跳转时，WebView活动结束，把从上个界面跳转过来的WebView销毁，避免资源消耗
				webView.destroy();
			}
		}

		/**
		 * 交易状态提示
		 * 
		 * @param tradeStatus
		 */
		private void showTradeStatus(String tradeStatus) {
			String msg;
			// A switch on a null String throws NullPointerException, so the value goes through
			// nonNull first; unknown codes get the weixin_pay_complete text.
			tradeStatus = StringHelper.nonNull(tradeStatus);
			switch (tradeStatus) {
				case "A00I":
					msg = "订单未处理";
					break;
				case "A001":
					msg = "订单支付成功";
					break;
				case "A002":
					msg = "订单支付失败";
					break;
				case "A003":
					msg = "支付结果未知";
					break;
				case "A004":
					msg = "订单受理成功";
					break;
				case "A005":
					msg = "订单受理失败";
					break;
				case "A006":
					msg = "交易关闭";
					break;
				default:
					msg = activity.getString(R.string.weixin_pay_complete);
					break;
			}
			Utility.showDialog(activity, "温馨提示", msg, "知道了");
		}

		/**
		 * 支付状态提示
		 * 
		 * @param status
		 */
		private void showPayStatus(String status) {
			String msg;
			// "0" and "1" get fixed texts; any other value, including a missing parameter, gets
			// weixin_pay_complete.
			status = StringHelper.nonNull(status);
			Logger2.verbose("RechargeHelper", status + "............");
			switch (status) {
				case "0":
					msg = "支付成功";
					break;
				case "1":
					msg = "支付失败";
					break;
				default:
					msg = activity.getString(R.string.weixin_pay_complete);
					break;
			}
			Utility.showDialog(activity, "温馨提示", msg, "知道了");
		}
	}
}
