/*
 * Reads a balance from the response. On code "0" it finds the first row element and sends its
 * vmoney attribute as message 176. Any other code sends describe as message 2.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.net.ApiRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VMoneyRequest extends ApiRequest {

    public VMoneyRequest(Context context, Handler handler,String url) {
        super(context, handler,url);
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String retCode, String describe) throws XmlPullParserException, IOException {
        super.parseBody(xpp, retCode, describe);
        // 查询成功
        if ("0".equals(retCode)) {
            // Scanning starts where super.parseBody left the parser. When no row element appears
            // before END_DOCUMENT, nothing is posted to the Handler.
            int event = xpp.getEventType();
            String tagName;
            while (XmlPullParser.END_DOCUMENT != event) {
                tagName = xpp.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(tagName)) {
                            // 用户信息中V图余额
                            String vMoneyStr = xpp.getAttributeValue(null, "vmoney");
                            Message message = Message.obtain();
                            message.obj = vMoneyStr;
                            message.what = 176;
                            getHandler().sendMessage(message);
                            // Only the first row is used, and later rows are never reached.
                            return;
                        }
                        break;
                }
                event = xpp.next();
            }
        }else{
            Message message = Message.obtain();
            message.obj = describe;
            message.what = 2;
            getHandler().sendMessage(message);
        }
    }
    
}
