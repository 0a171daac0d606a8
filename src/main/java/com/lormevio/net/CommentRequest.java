/*
 * Posts a comment or reply as a UTF-8 form and reports the outcome to the handler. Message 21
 * means success; message 22 means failure and carries a text in obj. The reply is read as JSON in
 * parseStream, and only code "005" counts as success. Any other code sends 22 with the server's
 * msg. Unparseable JSON, an HTTP status error or any request exception all send 22 with the fixed
 * text "发布失败".
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class CommentRequest extends ApiRequest {
	private String userId;

	private String replyId;

	private String content;

	private String cmtType;

	private String option;
	public CommentRequest(Context context, Handler handler, String url,
			String replyId, String content, String opType, String cmtType,
			String option, String userId) {
		super(context, handler, url);

		this.replyId = replyId;
		this.content = content;
		this.cmtType = cmtType;
		this.option = option;
		this.userId=userId;
	}

	@Override
	protected void onException(String result, Exception e) {
		Message msg = Message.obtain();
		msg.what = 22;
		msg.obj = "发布失败";
		getHandler().sendMessage(msg);
	}

	
	@Override
	protected void onStatusError(int statusCode) {
		Message msg = Message.obtain();
		msg.what = 22;
		msg.obj = "发布失败";
		getHandler().sendMessage(msg);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		// content and option are sent only when non-empty. rid, userid and cmtType are added every
		// time, whatever their value.
		if (!TextUtils.isEmpty(content)) {
			params.add(new BasicNameValuePair("content", content));
		}
		if (!TextUtils.isEmpty(option)) {
			params.add(new BasicNameValuePair("option", option));
		}
		params.add(new BasicNameValuePair("rid", replyId));

		params.add(new BasicNameValuePair("userid", userId));

		params.add(new BasicNameValuePair("cmtType", cmtType));
		// 是否匿名
		params.add(new BasicNameValuePair("anonymous", "0"));
		// 设备ID
		params.add(new BasicNameValuePair("deviceid", Utility.getDeviceId(getContext2())));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		try {
			String result=Utility.streamToString(inputStream);
			JSONObject reJsonObject=new JSONObject(result);
			// getString throws JSONException when "code" or "msg" is absent. That lands in the
			// catch below, so the fixed failure text is sent instead of a server description.
			String code=reJsonObject.getString("code");
			String desc=reJsonObject.getString("msg");
			// "005" is the only success code. For example, a reply {"code":"001","msg":"x"} sends
			// message 22 with obj "x".
			if ("005".equals(code)) {
				getHandler().sendEmptyMessage(21);
				return;
			}

				Message msg = Message.obtain();
				msg.what = 22;
				msg.obj = desc;
				getHandler().sendMessage(msg);

		} catch (JSONException e) {
			Message msg = Message.obtain();
			msg.what = 22;
			msg.obj = "发布失败";
			getHandler().sendMessage(msg);
		}

	}

}
