/*
 * Sends the base parameters as a UTF-8 form and builds an order string from each row element of
 * the XML reply, which it passes to the caller's Handler. The order string combines the row's
 * authInfo, sign and signType attributes. A code that is present and not "0" first sends desc as
 * message 46, and the rows are still scanned after that.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthInfoQueryRequest extends ApiRequest{

    public AuthInfoQueryRequest(Context context, Handler handler, String baseUrl) {
        super(context, handler, baseUrl);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException{
        // This request adds no fields of its own; the body holds only what getParams returns.
        ArrayList params = getParams();
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        entity.setContentType("application/x-www-form-urlencoded");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // A null or empty code does not count as an error here, and parsing continues after
        // message 46 either way.
        if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 46;
            getHandler().sendMessage(msg);
        }
        String authInfo = null;
        String sign = null;
        String signType = null;
        // Scanning begins at whatever event the base parseBody left the parser on and runs to
        // END_DOCUMENT.
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String pName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    if ("row".equals(pName)) {
                        authInfo = parser.getAttributeValue(null, "authInfo");
                        sign = parser.getAttributeValue(null, "sign");
                        signType = parser.getAttributeValue(null, "signType");
                        // The sign is URL-encoded as UTF-8, and both sign and signType are wrapped
                        // in double quotes. For example, authInfo a=1, sign "x y" and signType RSA
                        // give a=1&sign="x+y"&sign_type="RSA".
                        String orderInfo = authInfo + "&sign=\""
                                + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\""
                                + signType + "\"";
                        // Each row element produces its own message 48, so a reply with several
                        // rows delivers several order strings.
                        Message msg = getHandler().obtainMessage();
                        msg.what = 48;
                        msg.obj = orderInfo;
                        getHandler().sendMessage(msg);
                    }
                }
                break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

}
