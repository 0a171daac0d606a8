/*
 * Requests the current user's profile and collects the reply into one UserCenterIconInfo.
 * buildEntity adds the uid from getUserConfig to the base parameters. parseBody runs after the
 * parent's parsing: it copies code and desc, then the attributes of row tags, and posts the object
 * with what 176 when the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.user.center.UserCenterIconInfo;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 向服务器请求用户资料的runnable
 */
 
public class UserInfoRunnable extends ApiRequest {

	public UserInfoRunnable(Context context, Handler handler,
			String url) {
		super(context, handler, url);
	}

	@Override
	protected HttpEntity buildEntity()
			throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		// The uid is read from the user config when the entity is built, not when the request is
		// constructed.
		params.add(new BasicNameValuePair("uid", getUserConfig().getUid()));
		Logger2.log("AbstractRunnable",params.toString());
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pullparser, String code, String desc) throws XmlPullParserException,
			IOException {
		super.parseBody(pullparser, code, desc);
		Logger2.log("AbstractRunnable","code = " + code +", desc = " + desc);
		UserCenterIconInfo info = new UserCenterIconInfo();
		info.setCode(code);
		info.setDesc(desc);
		int eventType = pullparser.getEventType();
		// Parsing continues from the parser's current position. If several row tags appear, the
		// last one's attributes overwrite the earlier ones, null values included.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = pullparser.getName();
				if(name.equals("row")) {
					String status = pullparser.getAttributeValue(null, "status");
					String ipoint = pullparser.getAttributeValue(null, "ipoint");
					String userphoto = pullparser.getAttributeValue(null, "newuserphoto");
					String flag = pullparser.getAttributeValue(null, "flag");
					// The row's desc is kept apart as rowDesc, so it does not replace the response
					// desc set above.
					String desc1 = pullparser.getAttributeValue(null, "desc");
					info.setStatus(status);
					info.setIpoint(ipoint);
					info.setUserphoto(userphoto);
					info.setFlag(flag);
					info.setRowDesc(desc1);
				}
				break;
			}
			eventType  = pullparser.next();
		}
		Logger2.log("AbstractRunnable",info.toString());
		Message msg = Message.obtain();
		msg.what = 176;
		msg.obj = info;
		// Sent even when no row was found; only code and desc are filled in that case.
		getHandler().sendMessage(msg);
	}

}
