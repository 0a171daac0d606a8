/*
 * Posts only the base parameters from getParams as a UTF-8 form and forwards the server text to
 * the handler, as message 75 when the code is exactly "0" and as 76 otherwise.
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlainFormRequest extends ApiRequest {

    public PlainFormRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        super.parseBody(parser, rspCode, rspMsg);
        // One message is obtained up front and sent once on either path; only its what differs,
        // since obj is the server text in both cases.
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(rspCode) && rspCode.equals("0")){
            msg.what = 75;
            msg.obj = rspMsg;
        }else {
            msg.what = 76;
            msg.obj = rspMsg;
        }

        getHandler().sendMessage(msg);
    }
}
