/*
 * Shows a payment page in a WebView and turns its navigation into app actions. dealIntent reads
 * the extras, optionally URL-decoding the payload, and loadHtmlData loads it as inline HTML or as
 * a URL; both run at creation and again when a new intent arrives. PageViewClient keeps http links
 * inside the WebView, hands alipay links to an external app and tel: links to the dialer. Any URL
 * containing /user/mlottery.go is taken as the payment result: it opens the result page, shows a
 * status dialog for charge type "18", or ends the recharge flow for "21". Leaving by the title or
 * the back key sends a balance refresh broadcast.
 */
package com.lormevio.lottery.recharge.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * 充值支付网页
 */
public class HTMLLoadActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HTMLLoadActivity";
    /**
     * Intent extra keys read by dealIntent; HTML_DATA holds either markup or a URL, depending on
     * charge type and way.
     */
    public static final String HTML_DATA = "html_data";
    public static final String HTML_TITLE = "html_title";
    public static final String CHARGETYPE = "CHARGE_TYPE";
    public static final String CHARGE_WAY = "CHARGE_WAY";
    public static final String HTML_DECODE = "html_decode";

    private TextView tvTitle;
    private WebView webView;
    private ContentLoadingSmoothProgressBar mProgressBar;

    private String htmlData;
    private String pageTitle;
    private String chargeType;
    /**
     * Value of CHARGE_WAY, or -1 when the extra is absent.
     */
    private int code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        dealIntent(getIntent());
        tvTitle = (TextView) findViewById(R.id.label_center);
        webView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
        tvTitle.setOnClickListener(this);

        initWebView();
        loadHtmlData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, not the one the activity
        // was created with.
        setIntent(intent);
        dealIntent(intent);
        loadHtmlData();
    }

    private void dealIntent(Intent intent) {
        if (null != intent) {
            htmlData = intent.getStringExtra(HTML_DATA);
            pageTitle = intent.getStringExtra(HTML_TITLE);
            chargeType = intent.getStringExtra(CHARGETYPE);
            code = intent.getIntExtra(CHARGE_WAY, -1);
            boolean isDecode = intent.getBooleanExtra(HTML_DECODE, false);
            // Default page title when none is supplied.
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = "充值";
            }
            if (isDecode) {
                // If decoding throws, htmlData keeps its undecoded value and loading goes ahead
                // with it.
                try {
                    htmlData = URLDecoder.decode(htmlData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // No cache, so every load fetches fresh content; JavaScript is enabled and DOM storage
        // disabled for the payment pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    private void loadHtmlData() {
        tvTitle.setText(pageTitle);
        // Only charge type "21" with a CHARGE_WAY other than 0 treats htmlData as a URL; for
        // example type "21" with the extra missing (code -1) calls loadUrl. Every other case
        // renders it as HTML with no base URL.
        if ("21".equals(chargeType)) {
            if (code == 0) {
                webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(htmlData);
            }
        } else {
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                // Closing via the title sends the same refresh broadcast as the back key does when
                // there is no history.
                sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when none is left does it broadcast and
        // finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PageViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Any SSL error aborts the load, and the progress bar is hidden here so it does not
            // stay visible for the cancelled page.
            handler.cancel();
            mProgressBar.hide();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The method returns true for every URL, so the WebView never navigates by itself:
            // http links are loaded explicitly, matched schemes launch other apps, and any other
            // scheme is dropped.
            if (url.startsWith("http") || url.startsWith("https")) {//http或https
                // The result URL itself is never loaded; for charge types other than "18" and "21"
                // it is simply ignored.
                if (url.contains("/user/mlottery.go")) {
                    if ("18".equals(chargeType)) {
                        showPayResultDialog(url);
                    } else if ("21".equals(chargeType)) {
                        finishAfterPayment(url);
                    }
                } else {
                    Logger2.log(TAG, "加载Url = " + url);
                    webView.loadUrl(url);
                }
            } else {
                if (url.contains("alipay")) {//拦截支付宝
                    Logger2.log(TAG, "拦截Url = " + url);
                    String reminder = null;
                    mProgressBar.hide();
                    webView.stopLoading();
                    try {
                        // Parses an intent-style URI; clearing the component and selector and
                        // adding the browsable category means it can only open an activity that
                        // accepts browsable links.
                        Intent mIntent = Intent.getIntent(url);
                        mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        mIntent.setComponent(null);
                        mIntent.setSelector(null);
                        startActivity(mIntent);
                        // Raises UserCenterFragment.needRefresh after handing off to the payment
                        // app.
                        UserCenterFragment.needRefresh = true;
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        // A URISyntaxException is ignored; only a missing app that could handle
                        // the link shows the hint dialog.
                        if (e instanceof ActivityNotFoundException) { //未安装支付宝客户端
                            if (url.contains("alipay")) {
                                reminder = getString(R.string.alipay_wap_uninstalled_hint);
                            }
                            Logger2.log(TAG, reminder);
                            DialogUtils.showDialog(HTMLLoadActivity.this, "温馨提示", reminder, "知道了");
                        }
                    }
                } else if (url.startsWith("tel:") && url.length() > 4) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        showToast("抱歉，未找到打电话的应用");
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.hide();
            Logger2.log(TAG, "加载完成url：" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mProgressBar.hide();
        }

        @RequiresApi(api = 21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            // On API 21 and above, requests are also checked here, so the result URL is caught
            // even when shouldOverrideUrlLoading is not called for it.
            if (url.contains("/user/mlottery.go")) {
                // This hook runs on a WebView thread, so the result handling is posted to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With online recharge open, the result page is shown whatever the charge
                        // type.
                        if (RechargeConfig.isOnlineRechargeOpen()) {
                            RechargeNavigator.openRechargeResult(getContext());
                        } else {
                            if ("18".equals(chargeType)) {
                                showPayResultDialog(url);
                            } else if ("21".equals(chargeType)) {
                                finishAfterPayment(url);
                            }
                        }
                    }
                });
                // Returning null lets the WebView carry on with the request normally.
                return null;
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * 根据交易状态显示支付结果
         *
         * @param url
         */
        private void showPayResultDialog(String url) {
            String title = "温馨提示";
            String message = "";
            Uri uri = Uri.parse(url);
            // Reads the tradeStatus query parameter; for example "...?tradeStatus=A002" gives the
            // payment-failed message, while a missing or unknown status gives the generic
            // weixin_pay_complete text.
            String status = uri.getQueryParameter("tradeStatus");
            if (status != null) {
                switch (status) {
                    case "A001":
                        message = "订单支付成功";
                        break;
                    case "A002":
                        message = "订单支付失败";
                        break;
                    case "A003":
                        message = "支付结果未知";
                        break;
                    case "A004":
                        message = "订单受理成功";
                        break;
                    case "A005":
                        message = "订单受理失败";
                        break;
                    case "A006":
                        message = "交易关闭";
                        break;
                    case "A00I":
                        message = "订单未处理";
                        break;
                    default:
                        message = getString(R.string.weixin_pay_complete);
                        break;
                }
            } else {
                message = getString(R.string.weixin_pay_complete);
            }
            Utility.showDialog(HTMLLoadActivity.this, title, message, "知道了");
        }

        private void finishAfterPayment(String url) {
            // Ends the recharge flow through Utility, then closes this page too.
            Utility.finishRecharge(HTMLLoadActivity.this);
            finish();
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Hides the bar at full progress as well, in addition to onPageFinished.
            if (newProgress == 100) {
                mProgressBar.hide();
            }
        }
    }
}
