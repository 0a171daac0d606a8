/*
 * Turns an account-info response into one AlipayAccountInfo and hands it to the caller's Handler.
 * After the base class has handled the body, parseBody walks the remaining pull-parser events. It
 * copies the desc attribute of baseinfo and the account attributes of userinfo into the object,
 * then posts it as message 160 once the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.utils.Logger2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlipayAccountInfoRequest extends ApiRequest {
    public AlipayAccountInfoRequest(Context cxt, Handler handler, String url) {
        super(cxt, handler, url);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);

        // One object collects both tags, so a repeated tag overwrites the earlier values. An
        // attribute the tag lacks is stored as null, since getAttributeValue returns null for it.
        AlipayAccountInfo info = new AlipayAccountInfo();
        int type = parser.getEventType();
        // The loop starts from whatever event the parser is on after super.parseBody, so tags
        // already consumed there are not seen here.
        while (XmlPullParser.END_DOCUMENT != type) {
            String typeName = parser.getName();
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                if ("baseinfo".equals(typeName)) {
                    String content = parser.getAttributeValue(null, "desc");
                    info.setDesc(content);
                } else if ("userinfo".equals(typeName)) {
                    String alipayAccount = parser.getAttributeValue(null, "alipayAccount");
                    info.setAlipayAccount(alipayAccount);
                    String alipayAccountFlag = parser.getAttributeValue(null, "alipayAccountFlag");
                    info.setAlipayAccountFlag(alipayAccountFlag);
                    String accountBinging = parser.getAttributeValue(null, "accountBinging");
                    info.setAccountBinging(accountBinging);
                    String accountBingingFlag = parser.getAttributeValue(null, "accountBingingFlag");
                    info.setAccountBingingFlag(accountBingingFlag);
                    String modifyFlag = parser.getAttributeValue(null, "modifyFlag");
                    info.setModifyFlag(modifyFlag);
                    info.setAccountName(parser.getAttributeValue(null, "accountName"));
                    info.setHolderName(parser.getAttributeValue(null, "holderName"));
                }
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            type = parser.next();
        }

        Logger2.debug("ShowAlipayAccountInfoRunnable", info.toString());
        // This is sent even when neither tag appeared; the handler then gets an object with no
        // fields set by this method.
        Message msg = Message.obtain();
        msg.what = 160;
        msg.obj = info;
        getHandler().sendMessage(msg);
    }
}
