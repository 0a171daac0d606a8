/*
 * Sends the request parameters as a form body and, after the base class has parsed the reply,
 * reports one of two results. On success it sends the nickname from the first row element with
 * what 1001; on failure it sends the response description with what -1001.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置或者修改昵称
 *
 */
public class NicknameRequest extends ApiRequest{

	public NicknameRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		 // The pairs come from getParams and are URL-encoded as UTF-8 into the request body.
		 ArrayList<NameValuePair> params = getParams();
	    return new UrlEncodedFormEntity(params, "utf-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String code,
			String description) throws XmlPullParserException, IOException {
		
		// Base processing runs first, and the scan below starts from whatever event the parser is
		// on when it returns.
		super.parseBody(parser, code, description);
		
		 // Only the code "0" counts as success; any other value, including null, goes to the
		 // failure branch.
		 if ("0".equals(code)) {
		        int eventType = parser.getEventType();
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            switch (eventType) {
		                case XmlPullParser.START_TAG:
		                    String nodeName = parser.getName();
		                    if ("row".equals(nodeName)) {
		                        String nickname = parser.getAttributeValue(null, "nickname");
		                        Message msg = Message.obtain();
		                        msg.obj = nickname;
		                        msg.what = 1001;
		                        getHandler().sendMessage(msg);
		                        // Returns after the first row, so at most one success message is
		                        // sent; if no row appears before END_DOCUMENT, nothing is sent at
		                        // all.
		                        return;
		                    }
		                    break;
		            }
		            eventType = parser.next();
		        }//end while
		    } else {
		            Message msg = Message.obtain();
		            msg.what = -1001;
		            msg.obj = description;
		            getHandler().sendMessage(msg);
		    }
	  }
}
