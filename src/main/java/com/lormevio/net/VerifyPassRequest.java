/*
 * Sends a user id, a fixed flag and a verification code as a UTF-8 form and returns one value from
 * the reply to the handler. On code "0", parseBody scans for the first row tag and sends its pass
 * attribute as message 25; if none is found, it sends 27 with no payload. Any other code sends 1
 * with the server text.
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

public class VerifyPassRequest extends ApiRequest {

    private String uid;
    private String verifyCode;

    /**
     * 取回密码接口
     */
    public VerifyPassRequest(Context context, Handler h, String url, String uid, String verifyCode) {
        super(context, h, url);
        this.uid = uid;
        this.verifyCode = verifyCode;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("flag", "1"));
        params.add(new BasicNameValuePair("yzm", verifyCode));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String rspCode, String rspMsg) throws XmlPullParserException,
            IOException {
        super.parseBody(parser, rspCode, rspMsg);
        // A single Message serves all three outcomes and is sent exactly once, because the row
        // branch returns right after sending.
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(rspCode) && "0".equals(rspCode)) {
            msg.what = 25;
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = parser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(nodeName)) {
                        // Only the first row counts, and returning here leaves the rest of the
                        // document unread. A row without a pass attribute still sends 25, with a
                        // null payload.
                        String pass = parser.getAttributeValue(null, "pass");
                        msg.what = 25;
                        msg.obj = pass;
                        getHandler().sendMessage(msg);
                        return;
                    }
                    break;
                }
                eventType = parser.next();
            }
            msg.what = 27;
            getHandler().sendMessage(msg);
        } else {
            msg.what = 1;
            msg.obj = rspMsg;
            getHandler().sendMessage(msg);
        }
    }
}
