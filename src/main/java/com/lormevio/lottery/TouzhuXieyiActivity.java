/*
 * Shows a web page inside the app, by default a service agreement. onCreate reads the url and
 * title extras and loads the page. It attaches a chrome client that hides the progress bar when
 * loading completes, and a web client that keeps links in the same WebView and swaps to an
 * EmptyView on load errors. The title label closes the screen through onClick.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.Utility;

public class TouzhuXieyiActivity extends BaseActivity implements View.OnClickListener{
    private static final int MAX_PROGRESS = 100;
    ContentLoadingSmoothProgressBar mProgressBar;
    private WebView mWebView;
    public String mPlayUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_touzhu_xieyi);
        findViewById(R.id.label_center).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        mPlayUrl = extras.getString("url");
        String title = extras.getString("title");
        // A caller that passes no title gets the default agreement title; the register screen
        // launches it this way.
        if (title == null) {
            title = "用户服务协议";
        }
        TextView tv_center = (TextView) findViewById(R.id.label_center);
        tv_center.setText(title);

        mWebView = (WebView) findViewById(R.id.webview_play);
        EmptyView emptyView = (EmptyView) findViewById(R.id.emptyview);
        mWebView.loadUrl(mPlayUrl);
        mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.show();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is shown once in onCreate and hidden the first time progress reaches
                // 100; later navigations do not show it again.
                if (newProgress == 100) {
                    mProgressBar.hide();
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        // Cache mode is picked once from the network state at creation. It uses no cache when
        // online and cached copies first when offline, so a previously cached page can still open
        // without a connection.
        WebSettings webSettings = mWebView.getSettings();
        /**设置缓存模式**/
        if (Utility.isNetworkAvailable(this)) {
            //有网络时不使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            //无网络时优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        /** 设置是否支持js **/
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            //复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器， 而是在本WebView中显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps links inside this WebView instead
                // of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the WebView is hidden behind the EmptyView. The EmptyView's
                // action reloads the page and swaps the views back, and this listener is set again
                // on each error.
                emptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
                    @Override
                    public void onActionClick() {
                        //网页重新加载
                        mWebView.reload();
                        emptyView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title label is handled, and it acts as the back control.
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
