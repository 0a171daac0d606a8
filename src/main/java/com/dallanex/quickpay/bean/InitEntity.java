/*
 * Wraps the parsed init answer map as given. Each getter reads one key and yields null when the
 * server left that key out.
 */
package com.dallanex.quickpay.bean;

import com.dallanex.quickpay.model.BankIconResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** 初始化应答: 订单信息、商户、会话, 以及所选银行或可选的银行列表 */
public class InitEntity {
	private final Map<String, String> fields;
	private ArrayList<BankIconResolver> bankList;

	public InitEntity(Map<String, String> fields) throws JSONException {
		this.fields = fields;
		// bankList arrives as JSON array text; without it, getBankList returns null rather than an
		// empty list.
		String banks = fields.get("bankList");
		if (banks != null) {
			bankList = new ArrayList<BankIconResolver>();
			JSONArray array = new JSONArray(banks);
			for (int i = 0; i < array.length(); i++) {
				JSONObject bank = array.getJSONObject(i);
				// Each element must carry bankId, bankName and cardType, or JSONException escapes
				// the constructor. The server's bankId becomes the resolver's bankCode.
				bankList.add(new BankIconResolver(bank.getString("bankId"), bank.getString("bankName"), bank.getString("cardType")));
			}
		}
	}

	public ArrayList<BankIconResolver> getBankList() { return bankList; }
	public String getBankName() { return fields.get("bankName"); }
	public String getBankCode() { return fields.get("bankCode"); }
	/** 金额, 单位分 */
	public String getAmount() { return fields.get("amount"); }
	public String getMerchantName() { return fields.get("merchantName"); }
	public String getOrderNo() { return fields.get("orderNo"); }
	public String getOrderTime() { return fields.get("orderTime"); }
	public String getGoodsDesc() { return fields.get("goodsDesc"); }
	public String getPayType() { return fields.get("payType"); }
	public String getMerId() { return fields.get("merId"); }
	public String getSessionId() { return fields.get("sessionId"); }
}
