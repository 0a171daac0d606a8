/*
 * Plays web video full screen. onCreate hides the title and status bars, loads the TARGET_URL
 * extra into a WebView, and switches to landscape when the page finishes. FullscreenChromeClient
 * moves a page's fullscreen video view into mFullScreenView and back, and mCustomView is non-null
 * exactly while that view is shown. The back key leaves fullscreen first and only then closes the
 * screen. The lifecycle methods pause, resume and finally tear down the WebView.
 */
package com.lormevio.lottery;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lormevio.ui.ContentLoadingSmoothProgressBar;

public class VideoActivity extends BaseActivity {
    private static final String TAG = "VideoActivity";
    public static final String TARGET_URL = "TARGET_URL";

    private WebView mWebView;
    private FrameLayout mFullScreenView;
    private ContentLoadingSmoothProgressBar mProgressBar;

    private FullscreenChromeClient mMyWebChromeClient;

    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private String mUrl;

    private static final int PROGRESS_FINISHED = 100;
    private static final boolean DEBUG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content view is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        try {
            mUrl = getIntent().getStringExtra(TARGET_URL);
        } catch (Exception e) {
            mUrl = "about:blank";
        }

        mWebView = (WebView) findViewById(R.id.video_webView);
        mFullScreenView = (FrameLayout) findViewById(R.id.video_fullView);
        mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        //屏幕分辨率的宽度 值
        mWebView.getSettings().setUseWideViewPort(true);
        //页面资源等比缩放
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mMyWebChromeClient = new FullscreenChromeClient();
        mWebView.setWebChromeClient(mMyWebChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same WebView instead of leaving the app.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.hide();
                // Landscape is requested on every finished page load; onResume keeps it and only
                // otherwise falls back to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        mWebView.loadUrl(mUrl);

    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // resumeTimers and pauseTimers act on all WebViews of the process, so they are paired with
        // this activity's resume and pause.
        mWebView.resumeTimers();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in order: remove the fullscreen view, blank and stop the page, detach both
        // clients, then destroy. mWebView is null afterwards, so nothing may use it after
        // onDestroy.
        mFullScreenView.removeAllViews();
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a fullscreen video and consumes the key; otherwise it finishes the
        // activity. Other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            finish();
        }
        return false;
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mMyWebChromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    private class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onHideCustomView() {
            // Acts only while a fullscreen view is active. The view leaves the container,
            // mCustomView is cleared, the page is told through the stored callback, and the
            // WebView is shown again.
            if (mCustomView != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mCustomView.setVisibility(View.GONE);
                mFullScreenView.removeView(mCustomView);

                mCustomView = null;
                mFullScreenView.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.INVISIBLE);
            // A second request while one view is showing is refused at once through that request's
            // own callback. The WebView is still hidden and landscape is still requested in that
            // case.
            if (mCustomView != null) {
                customViewCallback.onCustomViewHidden();
            } else {
                mFullScreenView.addView(view);
                mCustomView = view;
                mCustomViewCallback = customViewCallback;
                mFullScreenView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


}
