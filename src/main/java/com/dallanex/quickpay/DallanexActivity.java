/*
 * Reads the caller's extras into tradeNo and payInfo, then shows UmpLoadingView, which later fills
 * model and replaces the content. Once a ViewManager is set, back presses walk through its page
 * history. Leaving through finishPay hands the result back, and retCode, set by the result page,
 * picks success or cancel.
 */
package com.dallanex.quickpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.dallanex.quickpay.bean.InitEntity;
import com.dallanex.quickpay.layout.UmpLoadingView;

/**
 * 快捷支付收银台。调起方传入 tradeNo(无订单号时为签约)、iseditable/holderName/identityCode 或经
 * {@link QuickPay#startPay} 传入的卡类型、银行和预填信息; 结束时以 RESULT_CODE 交回 umpResultCode、umpResultMessage、orderId。
 */
public class DallanexActivity extends Activity {
	/**
	 * Passed to setResult instead of RESULT_OK, so the caller must test for this code in
	 * onActivityResult.
	 */
	public static final int RESULT_CODE = 88888;

	public String tradeNo;
	/** 初始化应答, 由 UmpLoadingView 填入 */
	public InitEntity model;
	public UmpSdkParamBean payInfo;
	/** 已下载的服务协议 */
	public String protocolContent;
	private ViewManager viewManager;
	private String retCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		tradeNo = intent.getStringExtra("tradeNo");
		UmpPayInfoBean info = (UmpPayInfoBean) intent.getSerializableExtra("payInfo");
		// Without a payInfo extra, the holder fields come from separate extras, and card number
		// and mobile stay null.
		if (info == null) {
			info = new UmpPayInfoBean();
			info.setEditFlag(intent.getStringExtra("iseditable"));
			info.setCardHolder(intent.getStringExtra("holderName"));
			info.setIdentityCode(intent.getStringExtra("identityCode"));
		}
		payInfo = new UmpSdkParamBean(TextUtils.isEmpty(tradeNo) ? RequestType.SIGN : RequestType.PAY,
				intent.getStringExtra("cardType"), info);
		setContentView(new UmpLoadingView(this).getView());
	}

	public ViewManager getViewManager() {
		return viewManager;
	}

	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
	}

	/** 结果页记下的应答码 */
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void finishWithResult(String code, String message) {
		Intent data = new Intent();
		data.putExtra("umpResultCode", code);
		data.putExtra("umpResultMessage", message);
		data.putExtra("orderId", tradeNo);
		setResult(RESULT_CODE, data);
		finish();
	}

	/** 离开收银台: 已成功则交回成功, 否则为取消 */
	public void finishPay() {
		// A null retCode, or any code other than "0000", reports cancel code 1001.
		if ("0000".equals(retCode)) {
			finishWithResult("0000", " 支付成功");
		} else {
			finishWithResult("1001", "支付已取消");
		}
	}

	@Override
	public void onBackPressed() {
		// Before a ViewManager is set, as on the loading page, back leaves at once.
		if (viewManager == null) {
			finishPay();
		} else {
			viewManager.goBack();
		}
	}
}
