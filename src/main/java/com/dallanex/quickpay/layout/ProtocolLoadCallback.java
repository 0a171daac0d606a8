/*
 * Handles the reply to ProtocolLoader.loadProtocol. It closes the progress dialog, then either
 * caches the protocol text on the activity and shows it in a help detail view, or shows an error
 * dialog. Once the text is cached, ProtocolClickListener shows it without a new request.
 */
package com.dallanex.quickpay.layout;

import android.text.TextUtils;

import java.util.Map;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.net.HttpController;
import com.dallanex.quickpay.net.HttpResponseListener;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.LogUtil;
import com.dallanex.quickpay.util.ResponseParser;

class ProtocolLoadCallback implements HttpResponseListener
{
	final ProtocolLoader owner;
	final HttpController loadingDialog;

	ProtocolLoadCallback(ProtocolLoader owner,HttpController mLoadProtocolDialogPublic){
		this.owner = owner;
		this.loadingDialog = mLoadProtocolDialogPublic;
	}
	
	/**
	 * Nothing is shown if the activity is finishing. Otherwise the message depends on whether the
	 * device reports a network connection.
	 */
	public void onRequestFailure(int reqIdentify, Throwable arg1, Object resultObject) {
		if(!owner.activity.isFinishing()){
			loadingDialog.dismissProgress();
			boolean networkOK = AmountFormatter.isNetworkConnected(owner.activity);
			if(!networkOK){
				AmountFormatter.showDialog(owner.activity,"注意", "网络未连接，请设置网络！");
				Analytics.onEventWithLabel(owner.activity, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "网络未连接，请设置网络！", true);
			}else{
				AmountFormatter.showDialog(owner.activity,"注意", "网络异常,请稍后重试！");
				Analytics.onEventWithLabel(owner.activity, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "网络异常,请稍后重试！", true);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void onRequestSuccess(int reqIdentify, Object resultObject) {
		// dismissProgress runs only after both of these checks pass.
		if(owner.activity.isFinishing()){
			return;
		}
		if(!owner.isActivityAlive()){	//如果Activity当前存在，但是页面不存在也不应当继续
			return;
		}
		loadingDialog.dismissProgress();
		String response = (String) resultObject;
		response = response.replaceAll("\n", "   ");
		LogUtil.debug("public", "900001:" + response);
		Map<String, String> responseMap = ResponseParser.parse(response);
		// A null parse result shows no message; only the progress dialog has been closed.
		if(responseMap!=null){
			String retCode = responseMap.get("retCode");
			String retMsg = responseMap.get("retMsg");
			if ("0000".equals(retCode)) {
				String mAllFreeProtocalContent = responseMap.get("P400001_protocol");
				// A missing entry is cached as an empty string, which ProtocolClickListener treats
				// as not cached.
				if (TextUtils.isEmpty(mAllFreeProtocalContent)) {
					mAllFreeProtocalContent = "";
				}
				//将免费支付协议进行缓存
				mAllFreeProtocalContent = mAllFreeProtocalContent.replace("_n", "\n");
				// "_n" sequences have become line breaks before caching; for example, "a_nb" is
				// stored as two lines, "a" and "b".
				owner.activity.protocolContent = mAllFreeProtocalContent;
				try {
					UmpBaseView umpHelpDetail = new UmpHelpDetail(owner.activity,5,mAllFreeProtocalContent).getView();
					owner.activity.getViewManager().showView(umpHelpDetail, new ProtocolDisplayCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other retCode shows the server's retMsg in a dialog and logs it.
				AmountFormatter.showDialog(owner.activity, "提示", retMsg);
				Analytics.onEventWithLabel(owner.activity, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", retMsg, true);
			}
		}
	}
	
}
