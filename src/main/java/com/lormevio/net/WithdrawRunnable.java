/*
 * Fetches withdrawal figures and reports them to the handler as message 141 carrying a CallResult.
 * The parameters go to the four-argument parent constructor; this class does not override
 * buildEntity. A bad status or an exception posts a request-fail or request-exception result built
 * from the context. parseStream fills a CallResult from the Resp code and desc and from the row
 * attributes, then posts it once the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CallResult;
import com.lormevio.data.MessageBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WithdrawRunnable extends ApiRequest {

	public WithdrawRunnable(Context context, Handler handler, String url,
			HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void onStatusError(int statusCode) {
		// obtainMessage sets this handler as the target, so sendToTarget delivers the message
		// there.
		Message message = getHandler().obtainMessage(141);
		message.obj = CallResult.createRequestFail(getContext2());
		message.sendToTarget();
	}

	@Override
	protected void onException(String rootTag, Exception e) {
		Message message = getHandler().obtainMessage(141);
		message.obj = CallResult.createRequestException(getContext2());
		message.sendToTarget();
	}

	@Override
	protected void parseStream(InputStream in)
			throws XmlPullParserException, IOException {
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
        pullparser.setInput(in, "utf-8");
        
        int eventType;
        String tagName;
        // The message is created before parsing and holds the same CallResult that the loop fills,
        // so values set later still reach the handler.
        Message message = getHandler().obtainMessage(141);
        CallResult callResult = new CallResult();
        message.obj = callResult;
        eventType = pullparser.getEventType();
        while (1 != eventType) { // END_DOCUMENT
            tagName = pullparser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("Resp".equals(tagName)) {
                    	String code = pullparser.getAttributeValue(null, "code");
                    	String desc = pullparser.getAttributeValue(null, "desc");
                    	// parseInt throws NumberFormatException when code is missing or
                    	// non-numeric; the message is then not sent from this method.
                    	callResult.resultType = Integer.parseInt(code);
                    	callResult.message = desc;
                    } else if ("row".equals(tagName)) {
                    	//从服务器获取提现数据
                    	String accmoney = pullparser.getAttributeValue(null, "accmoney");
                    	String deductmoney = pullparser.getAttributeValue(null, "deductmoney");
                    	String rate = pullparser.getAttributeValue(null, "rate");
                    	String tkdesc = pullparser.getAttributeValue(null, "tkdesc");
                    	
                    	MessageBundle messageBundle = new MessageBundle();
                    	// Bundle fields are reused by position: title carries accmoney, content
                    	// carries deductmoney, url carries rate and extra carries tkdesc.
                    	// Receivers must read them in that mapping.
                    	messageBundle.title = accmoney;
                    	messageBundle.content = deductmoney;
                    	messageBundle.url = rate;
                    	messageBundle.extra = tkdesc;
                    	callResult.data = messageBundle;
                    }
                    break;
            }
            eventType = pullparser.next();
        } // while end
        
        // Sent after END_DOCUMENT; if no row appeared, this method leaves callResult.data unset.
        message.sendToTarget();
	}
}
