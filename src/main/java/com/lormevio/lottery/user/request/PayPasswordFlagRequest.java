/*
 * Fetches the pay-password flag and posts it to the caller's Handler. On return code "0" it scans
 * the XML for the first pwdflag element and sends its value attribute as message 176. Any other
 * code sends the server's description as message 2.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.net.ApiRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayPasswordFlagRequest extends ApiRequest{

    public PayPasswordFlagRequest(Context context, Handler handler,String url) {
        super(context, handler,url);
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String retCode, String describe)
            throws XmlPullParserException, IOException {
        super.parseBody(xpp, retCode, describe);
        if("0".equals(retCode)){
            // Scanning starts from the parser's current event after super.parseBody. If no pwdflag
            // tag appears before END_DOCUMENT, no message is sent at all.
            int event = xpp.getEventType();
            String tagName;
            while(XmlPullParser.END_DOCUMENT != event){
                tagName = xpp.getName();
                switch(event){
                    case XmlPullParser.START_TAG:
                        if("pwdflag".equals(tagName)){
                            // Null when the tag has no value attribute, and that null is still
                            // sent as obj.
                            String payPasswordflag = xpp.getAttributeValue(null, "value");// 支付密码标志
                            Message msg = Message.obtain();
                            msg.what = 176;
                            msg.obj = payPasswordflag;
                            getHandler().sendMessage(msg);
                            // Stops at the first matching tag, so any later pwdflag elements are
                            // ignored.
                            return;
                        }
                        break;
                }
                event = xpp.next();
            }
        }else {
            Message msg = Message.obtain();
            msg.obj = describe;
            msg.what = 2;
            getHandler().sendMessage(msg);
        }
    }
}
