/*
 * Builds a new Apache HttpClient on every call, with 30-second connect and read timeouts. Plain
 * http uses port 80 and https uses TlsSocketFactory on 443, both behind one
 * SingleClientConnManager.
 */
package com.zenbevio.pay.sdk.net;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 支付请求的 HttpClient：https 连接经 TlsSocketFactory 校验证书（系统信任库 + 证书固定）
 */
public class HttpClientFactory {

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 30000;

	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			// 传入 null 使用系统信任库
			registry.register(new Scheme("https", new TlsSocketFactory(null), 443));
		} catch (Exception e) {
			// 没有可用的 TLS 时不注册 https，https 请求随之失败
		}
		// SingleClientConnManager holds a single connection, so each client should serve one
		// request at a time on one thread.
		return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
	}
}
