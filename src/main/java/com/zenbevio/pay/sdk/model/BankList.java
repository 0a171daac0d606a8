/*
 * A plain holder of the payment init reply: user and order fields, the payment type, the session
 * token, the bound cards, debit and credit bank lists, and sets of suspended banks for each card
 * kind. It holds no logic.
 */
package com.zenbevio.pay.sdk.model;

import java.util.List;
import java.util.Set;

/**
 * 支付初始化（llwalletInit）返回的用户、订单与银行信息
 */
public class BankList {

	public String oidPaybill;

	public String userLogin;

	public String oidUserno;

	public String amtBalance;

	public String nameUser;

	public String flagPaypasswd;

	public String flagSigncode;

	public String flagNopasswd;

	public String needSigncode;

	public String needPaypasswd;

	public String oidTraderno;

	public String nameTrader;

	public String modPasswd;

	public String noIdcard;

	public String mobBind;

	/** 支付方式：1 协议直接支付，4 协议短信验证后支付 */
	public String payType;

	/** 会话令牌，每次应答更新 */
	public String token;

	/** 已绑定的卡 */
	public List<BankCard> boundCards;

	public List<BankItem> debitBanks;

	public List<BankItem> creditBanks;

	public Set<String> debitSuspendBanks;

	public Set<String> creditSuspendBanks;

	public String downloadUrl;
}
