/*
 * Shows the about page in a WebView with JavaScript enabled, loading a fixed remote page. PayMain
 * opens it from its intro view.
 */
package com.zenbevio.pay.sdk.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenbevio.w500.paysdk.R;

/**
 * 关于页
 */
public class PayAbout extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ll_pay_webview);
		
		webView = (WebView) findViewById(R.id.ll_pay_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl("https://m.payment.example/about.html");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView is still null if onCreate never got that far. Removing child views before
		// destroy frees the WebView once the page is gone.
		if(webView!=null){
			webView.removeAllViews();
			webView.destroy();
		}	
	}
}
