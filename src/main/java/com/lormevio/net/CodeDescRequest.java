/*
 * Sends a request whose reply needs only its result code and description. It reports "0" as
 * message 172. Any other code goes out as message 173, carrying a two-element array of code then
 * desc.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>只回传返回码和描述</p>
 */
public class CodeDescRequest extends BaseErrorRunnable {

	public CodeDescRequest(Context context, Handler handler, String url,
			HashMap<String, String> param) {
		super(context, handler, url, param);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		
		Logger2.log("AbstractRunnable", "code = " + code + ", desc = " + desc);
		Handler handler = getHandler();
		// With no handler the reply is parsed but nothing is reported.
		if (handler != null) {
			if ("0".equals(code)) {
				handler.sendEmptyMessage(172);
			} else {
				Message msg = Message.obtain();
				msg.what = 173;
				// Receivers read index 0 as the code and index 1 as the description.
				String error[] = new String[]{code, desc};
				msg.obj = error;
				handler.sendMessage(msg);
			}		
		}
	}

}
