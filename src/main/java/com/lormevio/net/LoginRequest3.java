/*
 * Posts a user id and password as a UTF-8 form and reports the outcome to the Handler as a bare
 * message code. parseStream reads the raw XML itself and looks for the code attribute of the Resp
 * tag. A code of "0" sends 100 and "-1" sends 101, and either one ends the parse at once.
 * Exceptions map to 2 and bad HTTP status to 1. Any other code, or no Resp tag at all, sends
 * nothing.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginRequest3 extends ApiRequest {
    private String userId;
    private String password;

    public LoginRequest3(Context cxt, Handler handler, String url, String userId, String password) {
        super(cxt, handler, url);

        this.userId = userId;
        this.password = password;
    }

    @Override
    protected void onException(String method, Exception e) {
        // Any exception during the request is reported only as message 2; the exception itself is
        // not passed on.
        getHandler().sendEmptyMessage(2);
    }

    @Override
    protected void onStatusError(int statusCode) {
        getHandler().sendEmptyMessage(1);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("uid", userId));
        postParams.add(new BasicNameValuePair("pwd", password));

        // Both fields are form-encoded as UTF-8, e.g. a space in the password is sent as "+".
        return new UrlEncodedFormEntity(postParams, "utf-8");
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "utf-8");

        int type = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != type) {
            String typeName = parser.getName();
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                // For code="3" neither branch matches, so the break leaves the switch and the loop
                // goes on. A later Resp tag could still decide the result.
                if ("Resp".equals(typeName)) {
                    String code = parser.getAttributeValue(null, "code");
                    if ("0".equals(code)) {
                        getHandler().sendEmptyMessage(100);
                        // Returning here skips the rest of the document once the result is known.
                        return;
                    } else if ("-1".equals(code)) {
                        getHandler().sendEmptyMessage(101);
                        return;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            case XmlPullParser.END_TAG:
                break;
            }
            type = parser.next();
        }
    }
}
