/*
 * Shows the page at mPlayUrl in a WebView, with a progress bar until loading completes and an
 * empty view with a retry action on load errors. The root view is inflated once and reused: later
 * onCreateView calls detach it from its old parent and return it. The URL is loaded only at that
 * first inflation, so setUrl must be called before then. onDestroy detaches and destroys the
 * WebView.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.Utility;

public class PlayFragment extends BaseFragment {
    private static final int PROGRESS_FINISHED = 100;
    private WebView mWebView;
    public String mPlayUrl = "";
    private View rootView;
    private boolean isFirstCreateView = true;
    private EmptyView mEmptyView;
    ContentLoadingSmoothProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the view keeps the loaded page. A View can have only one parent, so it is
        // removed from the old one before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // A fresh view is inflated when none exists, and the page
            // then loads.
            rootView = inflater.inflate(R.layout.play, null);
            mWebView = (WebView) rootView.findViewById(R.id.webview_play);
            mEmptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
            mProgressBar = (ContentLoadingSmoothProgressBar) rootView.findViewById(R.id.progress_bar);

            mWebView.loadUrl(this.mPlayUrl);
            mProgressBar.show();
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    if (newProgress == 100) {
                        mProgressBar.hide();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            WebSettings settings = mWebView.getSettings();
            // On the first creation with a network, the cache is bypassed. Offline, cached content
            // is used and the network is tried only on a cache miss.
            if (isFirstCreateView) {
                if (Utility.isNetworkAvailable(getActivity())) {
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                isFirstCreateView = false;
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading here keeps every link inside this WebView
                    // instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    mEmptyView.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    // Retry reloads the current page and shows the WebView again. The listener is
                    // set anew on each error.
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
        return rootView;
    }

    public void setUrl(String url) {
        mPlayUrl = url;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is removed from its view hierarchy before destroy() is called on it.
            ViewGroup webParent = (ViewGroup) mWebView.getParent();
            if (webParent != null) {
                webParent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
