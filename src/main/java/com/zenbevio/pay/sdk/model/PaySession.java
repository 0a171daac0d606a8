/*
 * Per-caller holder for a payment's request, result and bank list. PayServiceBinder caches one per
 * calling process id in ModelCache and polls its result while a payment runs.
 */
package com.zenbevio.pay.sdk.model;

/**
 * 使用pid关联，在service中未调用销毁接口时 ，用于保存Model的生命周期
 */
public class PaySession {
	
	// 银行卡列表
	private BankList bankList = null;
	// 支付请求
	private PayRequest request = null;
	// 支付结果
	private PayResult result = null;
	
	// Setter
	public void setRequest(PayRequest request_) {
		this.request = request_;
	}
	
	public void setResult(PayResult result_) {
		this.result = result_;
	}

	public void setBankList(BankList list_) {
		this.bankList = list_;
	}
	
	// Getter
	public PayResult getResult(){
		return result;
	}
	
	public PayRequest getRequest(){
		return request;
	}
	
	public BankList getBankList() {
		return bankList;
	}
	
	// 清空状态
	public void clear(){
		// bankList survives clear; only the request and the result are reset.
		request = null;
		result = null;
	}

}
