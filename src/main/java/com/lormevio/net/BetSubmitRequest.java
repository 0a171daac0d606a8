/*
 * Submits a bet as a form-encoded POST and turns the XML reply into a message for the caller's
 * handler. The constructor stores the three bet fields, buildEntity adds them to the base request
 * parameters, and parseBody sends a success or a failure message once the base class has parsed
 * the reply.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BetSubmitRequest extends ApiRequest {

    private String hid;
    private String gid;
    private String betNum;

    public BetSubmitRequest(Context context, Handler handler, String url, String hid,
                            String gid, String betNum) {
        super(context, handler, url);
        this.hid = hid;
        this.gid = gid;
        this.betNum = betNum;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List params = getParams();
        params.add(new BasicNameValuePair("hid", hid));
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("bnum", betNum));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String result, String desc) throws XmlPullParserException, IOException {
        // The base class parses first; only then does this class report the outcome. A result of
        // exactly "0" counts as success (message 66). A null, empty or any other code counts as
        // failure (message 67). The failure text is read from the "desc" attribute of the parser's
        // current tag, not from the desc argument.
        super.parseBody(parser, result, desc);
        if (TextUtils.isEmpty(result) || !result.equals("0")) {
            // 购买失败,或者返回失败
            Message msg = Message.obtain();
            msg.what = 67;
            msg.obj = parser.getAttributeValue(null, "desc");
            getHandler().sendMessage(msg);

        } else {
            // 购买成功
            Message msg = Message.obtain();
            msg.what = 66;
            getHandler().sendMessage(msg);
        }
    }

}
