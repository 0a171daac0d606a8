/*
 * Customises a WebView for showing web pages. Each constructor stores the context and then runs
 * one setup pass: it turns on zoom, wide viewport, UTF-8 decoding, image loading, JavaScript, DOM
 * and database storage, and an app cache in the app's cache directory. It then installs two
 * clients. The view client keeps links inside this view, and the chrome client answers new-window
 * requests with this same view.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

public class MatchInformationWebView extends WebView {
    private Context mContext;
    /**
     * Loads each intercepted URL in this same view and logs it; returning true tells the WebView
     * the navigation was handled here, so it is not passed on elsewhere.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            Log.d("Url:", url);
            return true;
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };

    public MatchInformationWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MatchInformationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MatchInformationWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true); //  是否可以缩放
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setLoadsImagesAutomatically(true); //  支持自动加载图片
        settings.setJavaScriptEnabled(true);
        // This value is later overridden: newWin runs afterwards and sets multiple-window support
        // to false, so the settings end with it off.
        settings.setSupportMultipleWindows(true);
        // saveData reads mContext, so init must run after the constructor has assigned it, as
        // every constructor here does.
        saveData(settings);
        newWin(settings);
        setWebChromeClient(webChromeClient);
        setWebViewClient(webViewClient);
    }
    //多窗口的设置
    private void newWin(WebSettings webSettings) {
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
    //设置存储模式
    private void saveData(WebSettings webSettings) {
        //设置存储模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        File dir = mContext.getCacheDir();
        String cacheDirPath;
        // If no cache directory is returned, only the cache mode is set and the storage and
        // app-cache options stay as they were.
        if (dir != null) {
            cacheDirPath = dir.getAbsolutePath();
            //开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            //开启 database storage API 功能
            webSettings.setDatabaseEnabled(true);
            //开启 Application Caches 功能
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(cacheDirPath);
        }
    }
}
