/*
 * Immutable result of a card bin lookup; callers read the issuing bank id and the card type
 * through the getters.
 */
package com.dallanex.quickpay.model;

/** 卡bin校验结果: 发卡行id、卡类型、银行名 */
public class CardBinInfo {
	private final String binBankId;
	private final String cardType;
	private final String bankName;

	public CardBinInfo(String binBankId, String cardType, String bankName) {
		this.binBankId = binBankId;
		this.cardType = cardType;
		this.bankName = bankName;
	}

	public String getBinBankId() { return binBankId; }
	public String getCardType() { return cardType; }
}
