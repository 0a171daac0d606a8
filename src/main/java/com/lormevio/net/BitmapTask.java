/*
 * Downloads an image with a GET request and decodes the response body into a Bitmap, which is
 * posted to the constructor's Handler as message 117. Exceptions and bad status codes both post
 * the empty message 116 instead. Response headers are scanned for Set-Cookie values carrying
 * JSESSIONID or JSESSIONID-CLUSTER-RBC, and the extracted ids go into static fields shared by
 * every instance in the process.
 */
package com.lormevio.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParserException;

public class BitmapTask extends ApiRequest {

	/**
	 * Holds the last id seen by any instance; a response without the cookie leaves it unchanged,
	 * and a later header overwrites an earlier one.
	 */
	public static String sessionId = null;
	public static String clusterSessionId = null;

	public BitmapTask(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	@Override
	protected void onException(String url, Exception e) {
		getHandler().sendEmptyMessage(116);
	}

	@Override
	protected void onStatusError(int statusCode) {
		getHandler().sendEmptyMessage(116);
	}

	@Override
	protected void onResponse(HttpResponse resp) {
		// Example: "JSESSIONID=abc; Path=/" is cut at the first ';' to "JSESSIONID=abc", split on
		// '=' into two parts, and "abc" is stored.
		org.apache.http.Header[] cookies = resp.getHeaders("Set-Cookie");
		if (cookies != null && cookies.length > 0) {
			for (org.apache.http.Header cookie : cookies) {
				String value = cookie.getValue();
				if (!TextUtils.isEmpty(value)) {
					if (value.contains("JSESSIONID=")) {
						String tmp = value.substring(value
								.indexOf("JSESSIONID"));
						int h = tmp.indexOf(";");
						if (h != -1) {
							String sbStr = tmp.substring(
									tmp.indexOf("JSESSIONID="), h);
							String[] session = sbStr.split("=");
							// Requiring exactly two parts skips "JSESSIONID=" (split drops the
							// empty tail, leaving one part) and "JSESSIONID=a=b" (three parts).
							if (session != null && session.length == 2) {
								sessionId = session[1];
							}
						} else {
							String sbStr = tmp.substring(
									tmp.indexOf("JSESSIONID="), tmp.length());
							String[] session = sbStr.split("=");
							if (session != null && session.length == 2) {
								sessionId = session[1];
							}
						}

					} else if (value.contains("JSESSIONID-CLUSTER-RBC=")) {
						String tmp = value.substring(value
								.indexOf("JSESSIONID-CLUSTER-RBC"));
						int h = tmp.indexOf(";");
						if (h != -1) {
							String sbStr = tmp.substring(
									tmp.indexOf("JSESSIONID-CLUSTER-RBC="), h);
							String[] session = sbStr.split("=");
							if (session != null && session.length == 2) {
								clusterSessionId = session[1];
							}
						} else {
							String sbStr = tmp
									.substring(
											tmp.indexOf("JSESSIONID-CLUSTER-RBC="),
											tmp.length());
							String[] session = sbStr.split("=");
							if (session != null && session.length == 2) {
								clusterSessionId = session[1];
							}
						}

					}
				}
			}
		}
	}

	@Override
	protected void parseStream(InputStream stream)
			throws XmlPullParserException, IOException {

		// decodeStream returns null when the bytes are not a decodable image, so message 117 can
		// carry a null obj.
		Bitmap result = BitmapFactory.decodeStream(stream);
		Message msg = getHandler().obtainMessage();
		msg.what = 117;
		msg.obj = result;
		msg.sendToTarget();

	}

}
