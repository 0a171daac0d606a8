/*
 * Sends two kinds of request to the server URL. loadProtocol fetches the protocol text and hands
 * the reply to ProtocolLoadCallback. sendNotify fetches notice text for an order view and hands
 * the reply to NotifyRetryCallback. The notice keys and retryCount live on the loader and are read
 * by that callback.
 */
package com.dallanex.quickpay.layout;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.R;
import com.dallanex.quickpay.net.HttpController;
import com.dallanex.quickpay.net.http.HttpClient2;
import com.dallanex.quickpay.net.http.NetCallback;
import com.dallanex.quickpay.net.http.NetRequest;

/**
 * 负责快捷支付服务协议的获取，以及面板通知信息的获取
 * */
public class ProtocolLoader {
	/**
	 * Upper bound on notice retries, shared by every loader.
	 */
	static int maxRetries=3;
	int retryCount = 0;
	String defaultNotifyKey;
	String notifyKey;
	DallanexActivity activity;
	
	public ProtocolLoader(DallanexActivity context) {
		activity = context;
	}
	
	/**
	 * True while the activity is not finishing and the current view contains a view with id
	 * 3294599.
	 */
	final boolean isActivityAlive(){
		return !this.activity.isFinishing() && this.activity.getViewManager().getCurrentView().findViewById(3294599)!=null;
	}

	/**
	 * 获取协议内容，成功后会将协议内容显示给用户。
	 * */
	public void loadProtocol() {
		final HttpController mLoadProtocolDialogPublic = new HttpController(
				this.activity);
		// The progress dialog stays up until ProtocolLoadCallback dismisses it.
		mLoadProtocolDialogPublic.showProgress("正在加载协议...");
		String loadUrl = activity.getString(R.string.ump_server_url);
		NetRequest request = new NetRequest("900001",
				3, 
				new String[][]{{"P400001_protocol", "1"}}, activity);
		NetCallback callback = new NetCallback(new ProtocolLoadCallback(this,mLoadProtocolDialogPublic));
		HttpClient2.getInstance(activity).sendRequest(
				activity, loadUrl, request, callback);
	}

	/**
	 * 获取面板通知信息，失败时重试，最多重试maxRetries次
	 * */
	public void sendNotify(UmpOrderView view,String bankID,String bankName) {
		defaultNotifyKey = "P400001_notify_default";
		String merchantID = activity.payInfo.getMerId();
		// For example, pay type "2", merchant "M1" and bank "B1" give "P400001_notify_2_M1_B1".
		// Both keys are set before the request is sent, because the callback reads them.
		notifyKey = "P400001_notify_" + this.activity.model.getPayType() + "_" + merchantID
				+ "_" + bankID;
		String[][] fp_values = new String[][] { { defaultNotifyKey, "1" },
				{ notifyKey, "1" } };
		String loadUrl = activity.getString(R.string.ump_server_url);
		NetRequest request = new NetRequest("900001",
				3,
				fp_values, activity);
		NetCallback callback = new NetCallback(new NotifyRetryCallback(this, view, bankID, bankName));
		HttpClient2.getInstance(activity).sendRequest(
				activity, loadUrl, request, callback);
	}
}
