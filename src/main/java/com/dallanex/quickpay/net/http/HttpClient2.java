/*
 * Runs each request on a new thread, POSTs the form-encoded body with HttpURLConnection, and reads
 * the whole reply as UTF-8 text. The outcome reaches the callback's listener through a Handler on
 * the main looper, so listeners may touch views, and requestId travels back unchanged.
 */
package com.dallanex.quickpay.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 在后台线程 POST 请求, 应答(文本)或失败在主线程交回 */
public class HttpClient2 {
	private static HttpClient2 instance;
	/**
	 * Bound to the main looper regardless of which thread first creates the singleton.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpClient2 getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient2();
		}
		return instance;
	}

	public void sendRequest(Context context, final String url, final NetRequest request, final NetCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					final String response = post(url, request.toBody());
					mainHandler.post(new Runnable() {
						public void run() {
							callback.listener.onRequestSuccess(request.requestId, response);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						public void run() {
							callback.listener.onRequestFailure(request.requestId, e, null);
						}
					});
				}
			}
		}).start();
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException such as "HTTP 500" and takes the
			// failure path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
