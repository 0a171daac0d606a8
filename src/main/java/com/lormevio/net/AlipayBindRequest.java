/*
 * Binds a third-party account login to a mobile number and an account password, then stores the
 * session the server returns. The constructor copies the user id and access token out of the
 * response data and digests the password once. buildEntity posts these values with uid and mobile
 * as a UTF-8 form. On code "0", parseBody scans the rest of the document for row elements, saves
 * the token, uid and user id into userConfig, records the default-password flag and sends what 47.
 * Any other code sends what 1003 with the server message.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ZfbResponseData;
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

/**
 * 支付宝登录成功后，绑定手机号，设置账户密码
 */
public class AlipayBindRequest extends ApiRequest {
    /**
     * userId and accessToken stay null when responseData is null.
     */
    private String userId;
    private String accessToken;
    private String uid;
    private String pwd;
    private String mobileNo;//手机号码

    public AlipayBindRequest(Context context, Handler handler, String url, ZfbResponseData responseData
            , String uid, String pwd, String mobileNo) {
        super(context, handler, url);
        if (null != responseData) {
            userId = responseData.getAlipayuserid();
            accessToken = responseData.getAlipayaccesstoken();
        }
        this.uid = uid;
        // pwd must not be null, because it is trimmed here. The trimmed text plus a fixed suffix
        // is digested once, so buildEntity sends only the digest and never the raw password.
        this.pwd = Utility.digest(pwd.trim() + "http://www.lottery.example/", false);
        this.mobileNo = mobileNo;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = getParams();
        list.add(new BasicNameValuePair("user_id", userId));
        list.add(new BasicNameValuePair("accesstoken", accessToken));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("pwd", pwd));
        list.add(new BasicNameValuePair("mobileNo", mobileNo));
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message) throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, message);
        if ("0".equals(code)) {
            // Scanning starts wherever the parser stands after the base call and runs to the end
            // of the document. Every row element found is handled, and each one sends its own what
            // 47.
            int event = pullParser.getEventType();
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
                            userConfig.saveUid(uid);
                            userConfig.setUserId(userid);
                            // An isdefaultpwd of "0" marks the account as still on a default
                            // password. Any other value, including a missing attribute, clears the
                            // mark.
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
            msg.what = 1003;
            getHandler().sendMessage(msg);
        }
    }
}
