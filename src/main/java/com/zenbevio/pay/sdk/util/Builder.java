package com.zenbevio.pay.sdk.util;

/**
 * 支付服务地址。可用系统属性 zenbevio.pay.url / zenbevio.pay.testUrl 指向其他服务器；
 * https 地址的证书由 PinnedTrustManager 校验，http 地址不加密。
 */
public class Builder {

	/** 正式环境 */
	public static String releaseUrl = System.getProperty("zenbevio.pay.url", "https://wallet.payment.example/");

	/** 测试环境（请求中 test_mode 为 1 时使用） */
	public static String testUrl = System.getProperty("zenbevio.pay.testUrl", "https://test.wallet.payment.example/");
}
