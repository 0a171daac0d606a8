package com.zenbevio.pay.sdk.model;

import java.io.Serializable;

/**
 * One payment request parsed from the merchant JSON; absent keys become empty strings.
 * pay_timestamp comes from SystemClock.elapsedRealtime, so it counts through deep sleep and is
 * only comparable within one boot.
 */
public class PayRequest implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** 请求创建时间（开机后的毫秒数） */
	public long pay_timestamp;
	
	/** 签名算法 */
	public String partner_sign_type;
	
	/** 签名 */
	public String partner_sign;
	
	/** 商户号 */
	public String oid_partner;
	
	/** 指定支付方式 */
	public String pay_type;
	
	/** 指定银行编号 */
	public String bank_code;
	
	/** 商户唯一订单号 */
	public String no_order;
	
	/** 商家业务类型 */
	public String busi_partner;
	
	/** 交易金额 */
	public String money_order;
	
	/** 订单时间 */
	public String dt_order;
	
	/** 支付渠道 */
	public String pay_chnl;
	
	/** 异步通知页面 */
	public String notify_url;
	
	/** 持卡人姓名 */
	public String acct_name;
	
	/** 证件类型 */
	public String id_type;
	
	/** 持卡人身份证号 */
	public String id_no;
	
	/** 银行卡号 */
	public String bank_no;
	
	/** 用户编号 */
	public String user_id;
	
	/** 协议支付协议号 */
	public String agree_no;
	
	/** 协议用户号 */
	public String oid_userno;
	
	/** 协议用户标识 */
	public String col_userno;
	
	/** 订单描述 */
	public String info_order;
	
	/** 订单有效期 */
	public String valid_order;
	
	/** 商品名称 */
	public String name_goods;
	
	/** 风控参数 */
	public String risk_item;
	
	/** 强制使用指定卡 */
	public String force_bank;
	
	/** 同意修改协议卡参数 */
	public String flag_modify;
	
	/** 测试模式 */
	public String test_mode;
	
}
