/*
 * Posts only the base parameters and turns the reply's result code into one of three handler
 * messages. Code "0" gives 176, "-2" gives 3 with the description, and any other non-empty code
 * gives 2 with the description.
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

public class ResponseCodeRequest extends ApiRequest{

    public ResponseCodeRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = this.getParams();
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String resultCode,
                             String resultDesc) throws XmlPullParserException, IOException {
        super.parseBody(parser, resultCode, resultDesc);
        // A null or empty code sends nothing, so the handler gets no message at all in that case.
        if (!TextUtils.isEmpty(resultCode)) {
            if ("0".equals(resultCode)) {
                Message msg = Message.obtain();
                msg.what = 176;
                getHandler().sendMessage(msg);
            } else if ("-2".equals(resultCode)) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = resultDesc;
                getHandler().sendMessage(msg);
            }else {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = resultDesc;
                getHandler().sendMessage(msg);
            }
        }
    }
}
