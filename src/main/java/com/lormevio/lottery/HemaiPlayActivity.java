/*
 * Shows a web page inside a WebView, with a progress bar and a fallback view for load errors; the
 * page address arrives as the "url" intent extra. onCreate does all the wiring. The RULE_TITLE
 * extra, plus a fixed suffix, can replace the default title, and the page load starts. A chrome
 * client hides the bar at full progress, and a view client keeps every link navigation inside the
 * same WebView. When a load fails, the WebView is swapped for the EmptyView, whose action reloads
 * the page and swaps the views back; tapping the title closes the screen.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.Utility;

public class HemaiPlayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * WebChromeClient reports a finished load with this progress value, and only this exact value
     * hides the bar.
     */
    private static final int MAX_PROGRESS = 100;
    public static final String RULE_TITLE = "RULE_TITLE";
    private WebView mWebView;
    /**
     * Stays empty when onCreate sees no intent; otherwise it is replaced by the "url" extra before
     * loadUrl runs.
     */
    public String mPlayUrl = "";
    private EmptyView mEmptyView;
    ContentLoadingSmoothProgressBar mProgressBar;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_hemai_play);
        TextView tvTitle = (TextView) findViewById(R.id.label_center);
        tvTitle.setText("合买规则");
        tvTitle.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            mPlayUrl = getIntent().getExtras().getString("url");
            String ruleTitle = intent.getStringExtra(RULE_TITLE);
            if (!TextUtils.isEmpty(ruleTitle)) {
                // An empty or missing RULE_TITLE keeps the default title; a value such as "X"
                // becomes "X" followed by the same suffix the default title ends with.
                tvTitle.setText(ruleTitle + "规则");
            }
        }
        mWebView = (WebView) findViewById(R.id.webview_play);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mWebView.loadUrl(mPlayUrl);
        mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.show();
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == MAX_PROGRESS) {
                    mProgressBar.hide();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings settings = mWebView.getSettings();
        // Online, pages skip the cache and always come from the network; offline, cached copies
        // are used where present, falling back to the network.
        if (Utility.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every clicked link inside this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                // The retry action reloads the current page and shows the WebView again; if the
                // reload also fails, this same callback hides it once more.
                mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
                    @Override
                    public void onActionClick() {
                        mWebView.reload();
                        mEmptyView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title view doubles as the close button.
            case R.id.label_center:
                this.finish();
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
