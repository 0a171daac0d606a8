/*
 * Logs in with a third-party account's user id and access token, plus a uid and a mobile number,
 * and stores the session the server issues. Unlike the bind request it replaces parseStream and
 * reads the raw response itself. The Resp element supplies the code and description. Each row
 * element saves the token, uid and default-password flag and sends what 47 carrying that
 * description.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ZfbResponseData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AlipayLoginRequest extends ApiRequest {
    private String userId;
    private String accessToken;
    private String mobileNo;//手机号码
    private String uid;

    public AlipayLoginRequest(Context context, Handler handler, String url, ZfbResponseData responseData, String uid, String mobileNo) {
        super(context, handler, url);
        // With no response data, the user id, token and mobile number all stay null, even when a
        // mobileNo argument was given.
        if (null != responseData) {
            userId = responseData.getAlipayuserid();
            accessToken = responseData.getAlipayaccesstoken();
            // An empty or null mobileNo argument falls back to the number held in the response
            // data.
            if (TextUtils.isEmpty(mobileNo)) {
                this.mobileNo = responseData.getAlipayMobileno();
            } else {
                this.mobileNo = mobileNo;
            }
        }
        this.uid = uid;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = getParams();
        list.add(new BasicNameValuePair("user_id", userId));
        list.add(new BasicNameValuePair("accesstoken", accessToken));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("mobileNo", mobileNo));
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
        pullParser.setInput(stream, "utf-8");
        int event = pullParser.getEventType();
        // Holds the Resp description so that a later row can send it. A row that comes before Resp
        // sends "" as its obj.
        String message = "";
        while (XmlPullParser.END_DOCUMENT != event) {
            String name = pullParser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("Resp".equals(name)) {
                        String code = pullParser.getAttributeValue(null, "code");
                        message = pullParser.getAttributeValue(null, "desc");
                        // A non-zero code sends what 45 but does not leave the loop, so a row
                        // after it is still stored and still sends what 47.
                        if (!"0".equals(code)) {
                            Message msg = Message.obtain();
                            msg.obj = message;
                            msg.what = 45;
                            getHandler().sendMessage(msg);
                        }
                    } else if ("row".equals(name)) {
                        String isdefaultpwd = pullParser.getAttributeValue(null, "isdefaultpwd");
                        String uid = pullParser.getAttributeValue(null, "uid");
                        String appid = pullParser.getAttributeValue(null, "appid");
                        String sessionid = pullParser.getAttributeValue(null, "accesstoken");
                        userConfig.saveAtlToken(sessionid, appid);
                        // The row's uid attribute serves as both the user id and the uid. No
                        // userid attribute is read here.
                        userConfig.setUserId(uid);
                        userConfig.saveUid(uid);
                        // "0" sets the default-password mark; any other value, or none, clears it.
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
    }

}
