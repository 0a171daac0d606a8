/*
 * Shows one web page in a WebView inside a fragment that reacts to tab clicks, with an empty view
 * for offline or failed loads and a progress bar that is hidden at full progress. onCreate reads
 * the title and URL from the fragment arguments. initOthers then rewrites the URL, wires up the
 * clients and the JavaScript bridge, applies the settings and prepares cookies for the rewritten
 * URL. Loading waits until onTabClick or onNetChange calls loadUrl, and hasLoad keeps that call
 * from happening twice. Links to the same host stay in this WebView, links to other hosts go to
 * Utility.openUrl, and onDestroy tears the WebView down.
 */
package com.lormevio.lottery.theme.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.UrlUtils;
import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.webview.AndroidJavaScript;

public class FragmentWebView extends BaseLazyFragment implements BottomTabOnclickListener {

    private static final String TAG = "FragmentWebView";

    private WebView mWebView;
    private EmptyView emptyView;
    private ContentLoadingSmoothProgressBar mProgressBar;

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_URL = "key_url";

    private String mTitle;
    private String mUrl;

    /**
     * Set after the first loadUrl from onTabClick or onNetChange. Once it is true, neither method
     * loads again, so later tab clicks keep the current page and its history.
     */
    private boolean hasLoad = false;

    /**
     * Title and URL go into the arguments Bundle rather than into fields, so onCreate can read
     * them back when the framework recreates the fragment from its arguments.
     */
    public static FragmentWebView newInstance(String title, String url) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_URL, url);
        FragmentWebView fragment = new FragmentWebView();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, mTitle and mUrl stay null, and handleUrl would then throw at new
        // StringBuilder(mUrl). newInstance is the path that supplies both values.
        if (arguments != null) {
            mTitle = arguments.getString(KEY_TITLE);
            mUrl = arguments.getString(KEY_URL);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initViews(View contentView) {
        ((TextView) contentView.findViewById(R.id.label_center)).setText(mTitle);
        mProgressBar = ((ContentLoadingSmoothProgressBar) contentView.findViewById(R.id.progress_bar));
        mWebView = ((WebView) contentView.findViewById(R.id.webview));

        emptyView = (EmptyView) contentView.findViewById(R.id.emptyview);
        // The retry action reloads the current page and swaps the empty view back out. It does not
        // recheck the network, so if the reload fails, onReceivedError brings the empty view back.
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
    protected void initOthers() {
        // handleUrl must run before syncCookie, because syncCookie tests the rewritten mUrl for
        // outsideChain=1 and sets cookies against it. Nothing is loaded here.
        handleUrl();

        initWebView();

        initWebViewSettings();

        syncCookie();
    }

    @Override
    public void onTabClick(boolean isSelect) {
        // Only a selection acts; deselecting leaves the page as it is. emptyView and mWebView from
        // initViews must already exist.
        if (isSelect) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                // When online, the empty view is hidden and mUrl is loaded only the first time.
                // Later selections just show the WebView again.
                emptyView.setEmptyState(1);
                emptyView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

                if (!hasLoad) {
                    mWebView.loadUrl(mUrl);
                    hasLoad = true;
                }
            } else {
                // When offline, the WebView is replaced by the empty view in state 2. hasLoad is
                // left unchanged, so the first load still happens on a later selection or network
                // change.
                mProgressBar.setVisibility(View.GONE);
                emptyView.setEmptyState(2);
                emptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetChange(boolean isNetOk) {
        // Loads only if nothing has been loaded yet, whether or not this tab is selected. A lost
        // connection changes nothing on screen.
        if (isNetOk) {
            if (!hasLoad) {
                emptyView.setEmptyState(1);
                emptyView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mUrl);
                hasLoad = true;
            }
        }
    }

    /**
     * Rewrites mUrl in place before any load. A non-empty URL that is not a file, content or ftp
     * URL first goes through UrlUtils.resolveDefaultUrl. Then the query is made to end with a
     * separator, from=android& is added once, and whatever Utility.appendCommonParams writes is
     * appended.
     */
    private void handleUrl() {
        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("file://") && !mUrl.startsWith("content://") && !mUrl.startsWith("ftp://"))//如果不是文件全部按照http:或者https:去匹配
        {
            mUrl = UrlUtils.resolveDefaultUrl(mUrl);
        }
        StringBuilder sb = new StringBuilder(mUrl);

        // Example: page?a=1 already has a '?' and ends in neither ? nor &, so it gains '&' and
        // then from=android&, giving page?a=1&from=android&. A bare "page" becomes
        // page?from=android&.
        if (!mUrl.contains("?")) {
            sb.append("?");
        }
        if (!sb.toString().endsWith("?") && !sb.toString().endsWith("&")) {
            sb.append("&");
        }
        if (!sb.toString().contains("from=android")) {
            sb.append("from=android");
            sb.append("&");
        }
        Utility.appendCommonParams(context, sb);
        mUrl = sb.toString();
        Logger2.debug(TAG, mUrl);
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // TextUtils.equals treats two null hosts as equal. A link whose host matches the
                // rewritten mUrl is loaded here, so it stays under the JavaScript interface added
                // below.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    mWebView.loadUrl(url);
                } else {
                    // Another site's page opens in the browser, out of reach of the app's JS bridge.
                    Utility.openUrl(getActivity(), url);
                }
                // Returning true in both branches tells WebView that the navigation was handled
                // here, so WebView never loads the link itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported load error swaps the WebView for the empty view and keeps the empty
                // view's last state. The empty view's action is then the way to retry.
                emptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressBar.hide();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // getActivity() must be a BaseActivity, or this cast throws ClassCastException. Page
        // scripts reach the bridge object under the name on the next line, and initWebViewSettings
        // turns JavaScript on before any page loads.
        AndroidJavaScript js = new AndroidJavaScript((BaseActivity) getActivity(), mWebView);
        mWebView.addJavascriptInterface(js, "caiyiandroid");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportMultipleWindows(true); //解决不能支持打开新窗口。
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // LOAD_NO_CACHE makes WebView fetch every resource from the network instead of its HTTP
        // cache. Where this method calls a setter twice, the later call holds, so the app cache
        // ends up enabled.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存资源
        mWebView.getSettings().setAppCacheEnabled(true);//启用缓存机制
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        //设置适应Html5 的一些方法
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The User-Agent becomes the WebView default with ;android_app added, so "Mozilla/5.0 ..."
        // turns into "Mozilla/5.0 ...;android_app" and served pages can tell they run inside the
        // app.
        final String defaultUserAgent = mWebView.getSettings().getUserAgentString();
        final String mUserAgentAddApps = defaultUserAgent + ";android_app";
        mWebView.getSettings().setUserAgentString(mUserAgentAddApps);
        mWebView.requestFocus();
    }

    /**
     * Prepares cookies for the rewritten mUrl in one of three ways, checked in order. A URL with
     * outsideChain=1 keeps its existing cookies and gets a domain and path entry. Otherwise, a
     * stored token replaces all cookies. Otherwise, all cookies are removed.
     */
    private void syncCookie() {
        AppConfig appConfig = AppConfig.getInstance(getContext().getApplicationContext());
        // CookieSyncManager.getInstance() at the end throws IllegalStateException unless
        // createInstance has run first.
        CookieSyncManager.createInstance(getContext().getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (mUrl.contains("outsideChain=1")) {
            Uri parse = Uri.parse(mUrl);
            cookieManager.setAcceptCookie(true);
            String oldCookie = cookieManager.getCookie(mUrl);
            // For host h and path /p this gives ;domain=h;path=/p, set against mUrl without
            // clearing older cookies.
            String newCookie = String.format(";domain=%s", parse.getHost())
                    + String.format(";path=%s", parse.getPath());
            cookieManager.setCookie(mUrl, newCookie);
            // Only whether an old cookie existed is logged, never its value.
            Logger2.log(TAG, "oldCookie = " + (oldCookie == null ? "null" : "<redacted>") + "\nnewCookie = " + newCookie);
        }else if (!TextUtils.isEmpty(appConfig.getAtlToken())) {
            cookieManager.setAcceptCookie(true);
            // Session and persistent cookies are cleared first, so cookies from an earlier session
            // do not stay next to the token.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // With token t and app id a, the string is &TOKEN=t&APPID=a&ALLEDN.
            String cookieString = String.format("&TOKEN=%s", appConfig.getAtlToken()) +
                    String.format("&APPID=%s", appConfig.getAtlAppId()) +
                    "&ALLEDN";
            cookieManager.setCookie(mUrl, cookieString);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            try {
                // Teardown order is: blank page, cleared history, detach from the parent, stop,
                // destroy. An exception at any step is swallowed and skips the remaining steps.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();

                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.stopLoading();
                mWebView.destroy();
            } catch (Exception e) {
            }finally {
                // Set to null even when teardown throws, so the null check turns a repeated
                // onDestroy into a no-op.
                mWebView=null;
            }
        }
    }
}
