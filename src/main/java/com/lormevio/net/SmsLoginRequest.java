/*
 * Logs in with a mobile number, an SMS code and a uid, and stores the session the server returns.
 * buildEntity posts the three values as a UTF-8 form after the base parameters. After the base
 * class runs, parseBody handles code "0" by reading every remaining row element into userConfig
 * and the default-password flag, then sending what 47. Any other code sends what 1003 with the
 * server message.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsLoginRequest extends ApiRequest {
    private String mobileNo;
    private String yzm;
    private String uid;

    public SmsLoginRequest(Context context, Handler handler, String url, String mobileNo, String yzm, String uid) {
        super(context, handler, url);
        this.mobileNo = mobileNo;
        this.yzm = yzm;
        this.uid = uid;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = getParams();
        list.add(new BasicNameValuePair("mobileNo", mobileNo));
        list.add(new BasicNameValuePair("yzm", yzm));
        list.add(new BasicNameValuePair("uid", uid));
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message) throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, message);
        if ("0".equals(code)) {
            int event = pullParser.getEventType();
            // Reading starts from the parser's position after the base call. Each row found saves
            // its values and sends a separate what 47.
            while (XmlPullParser.END_DOCUMENT != event) {
                String name = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(name)) {
                            String isdefaultpwd = pullParser.getAttributeValue(null, "isdefaultpwd");
                            String uid = pullParser.getAttributeValue(null, "uid");
                            String userid = pullParser.getAttributeValue(null, "userid");
                            String appid = pullParser.getAttributeValue(null, "appid");
                            String sessionid = pullParser.getAttributeValue(null, "accesstoken");
                            userConfig.saveAtlToken(sessionid, appid);
                            // uid and userid are separate attributes here: uid goes to saveUid and
                            // userid goes to setUserId.
                            userConfig.saveUid(uid);
                            userConfig.setUserId(userid);
                            // "0" sets the default-password mark; any other value, or a missing
                            // attribute, clears it.
                            if ("0".equals(isdefaultpwd)) {
                                Utility.setDefaultPwd(getContext2(), true);
                            } else {
                                Utility.setDefaultPwd(getContext2(), false);
                            }
                            Message messagea = Message.obtain();
                            messagea.obj = message;
                            messagea.what = 47;
                            getHandler().sendMessage(messagea);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } else {
            Message msg = Message.obtain();
            msg.obj = message;
            msg.what = 1003;//登录失败
            getHandler().sendMessage(msg);
        }
    }
}
