/*
 * Makes a GET only to read the response Date header, then posts it to the Handler as message 137
 * with the time rewritten as yyyy-MM-dd HH:mm:ss in GMT+8. Status errors and exceptions are
 * overridden with empty bodies, so a failed request sends no message at all.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.net.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 功能说明：智能版接口，获取服务器时间
 * 
 *
 */
public class ServerTimeRunnable extends ApiRequest {
	public ServerTimeRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);

		setHttpMethod(HttpGet.METHOD_NAME);
	}

	/**
	 * Left empty, so the handler is not told about a bad status.
	 */
	@Override
	protected void onStatusError(int status) {

	}

	@Override
	protected void onException(String desc, Exception e) {

	}

	@Override
	protected void onResponse(HttpResponse response) {
		String server2 = response.getFirstHeader("Date").getValue();
		String serverTime = formatServerDate(server2);
		if (!TextUtils.isEmpty(serverTime)) {
			Handler handler = getHandler();
			Message msg = handler.obtainMessage();
			msg.what = 137;
			msg.obj = serverTime;
			msg.sendToTarget();
		}
	}

	/**
	 * Parses the header in GMT with English names. If parsing fails, the device's current time is
	 * formatted instead, so the text is never null or empty.
	 */
	private String formatServerDate(String date) {
		SimpleDateFormat serverFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		String serverTime = null;
		try {
			Date serverDate = serverFormat.parse(date);
			serverTime = sdf.format(serverDate);
		} catch (Exception e) {
			serverTime = sdf.format(new Date());
		}
		return serverTime;
	}
}
