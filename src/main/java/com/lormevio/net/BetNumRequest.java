/*
 * Posts a bet count for a game and hall, then reports the outcome to the handler: what 42 when the
 * message is "0", otherwise what 45 with the reason as obj.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发送购买人数
 */
public class BetNumRequest extends ApiRequest {

	/**
	 * The game, hall and count are kept as strings and sent exactly as given.
	 */
	private String gameId;
	private String hallId;
	private String betCount;

	
	public BetNumRequest(Context context, Handler workThreadHandler, String hashKey,
			String gameId, String hallId, String betCount) {
		super(context, workThreadHandler, hashKey);
		this.gameId = gameId;
		this.hallId = hallId;
		this.betCount = betCount;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> postBody = getParams();
		// Added after the shared base parameters: the hall as hid, the game as gid and the count
		// as bnum.
		postBody.add(new BasicNameValuePair("hid", hallId));
		postBody.add(new BasicNameValuePair("gid", gameId));
		postBody.add(new BasicNameValuePair("bnum", betCount));
		HttpEntity entity = new UrlEncodedFormEntity(postBody, "UTF-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String message, String reason)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, message, reason);
		// A null or empty message, or any value other than "0", takes the failure branch.
		if (!TextUtils.isEmpty(message) && message.equals("0")) {
			// 操作成功
			Message obtain = Message.obtain();
			obtain.what = 42;
			getHandler().sendMessage(obtain);
		} else {
			// The failure message carries the server's reason, which may be null.
			Message obtain = Message.obtain();
			obtain.what = 45;
			obtain.obj = reason;
			getHandler().sendMessage(obtain);
		}
	}
}
