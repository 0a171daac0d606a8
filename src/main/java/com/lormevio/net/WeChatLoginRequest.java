/*
 * Logs in with a third-party account's open id, union id and token, together with a mobile number
 * and a uid, and stores the session the server returns. parseStream reads the raw response itself.
 * The Resp code chooses between two error messages, and either one ends parsing. Each row saves
 * the token, ids and default-password flag, sends what 111 and broadcasts a refresh intent.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.WXLoginData;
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

public class WeChatLoginRequest extends ApiRequest {

    private WXLoginData wxLoginData;
    private String mobile;
    private String uid;

    public WeChatLoginRequest(Context context, Handler handler, String url, WXLoginData wxLoginData, String mobile, String uid) {
        super(context, handler, url);
        this.wxLoginData = wxLoginData;
        this.mobile = mobile;
        this.uid = uid;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = getParams();
        // The mobile number goes out under the key "mphone", and usertype is always "1".
        list.add(new BasicNameValuePair("mphone", mobile));
        // wxLoginData must not be null, since its getters are called directly.
        list.add(new BasicNameValuePair("openid", wxLoginData.getOpenid()));
        list.add(new BasicNameValuePair("unionid", wxLoginData.getUnionid()));
        list.add(new BasicNameValuePair("weChatToken", wxLoginData.getWeChatToken()));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("usertype", "1"));
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
        pullParser.setInput(stream, "utf-8");
        int event = pullParser.getEventType();
        while (XmlPullParser.END_DOCUMENT != event) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = pullParser.getName();
                    if ("Resp".equals(name)) {
                        String code = pullParser.getAttributeValue(null, "code");
                        String message = pullParser.getAttributeValue(null, "desc");
                        // Code "1001" is checked first and sends what 52; any other non-zero code
                        // sends what 41. Both cases return at once, so later rows are never read.
                        if ("1001".equals(code)) {
                            Message msg = Message.obtain();
                            msg.obj = message;
                            msg.what = 52;
                            getHandler().sendMessage(msg);
                            return;
                        }
                        if (!"0".equals(code)) {
                            Message msg = new Message();
                            msg.obj = message;
                            msg.what = 41;
                            getHandler().sendMessage(msg);
                            return;
                        }
                    } else if ("row".equals(name)) {
                        // The appid attribute supplies the id paired with the token, and the
                        // userid attribute is what setUserId receives.
                        String user_id = pullParser.getAttributeValue(null, "appid");
                        String alipayaccesstoken = pullParser.getAttributeValue(null, "accesstoken");
                        String uid = pullParser.getAttributeValue(null, "uid");
                        String setDefaultPwd = pullParser.getAttributeValue(null, "default");
                        String bindMobile = pullParser.getAttributeValue(null, "userid");
                        // A row missing either the appid or the token sends an empty what 1002 and
                        // stops parsing, so nothing from that row is saved.
                        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(alipayaccesstoken)) {
                            getHandler().sendEmptyMessage(1002);
                            return;
                        } else {
                            userConfig.saveAtlToken(alipayaccesstoken, user_id);
                            userConfig.saveUid(uid);
                            userConfig.setUserId(bindMobile);
                            // The uid is saved twice, once in userConfig and once through
                            // Utility.saveUid.
                            Utility.saveUid(uid, getContext2());
                            //判断是否是默认密码
                            if ("1".equals(setDefaultPwd)) {//默认密码
                                Utility.setDefaultPwd(getContext2(), true);
                            } else {
                                Utility.setDefaultPwd(getContext2(), false);
                            }
                            // what 111 carries no obj. The refresh broadcast goes out after this
                            // message is queued, so each stored row triggers one of each.
                            Message message1 = new Message();
                            message1.what = 111;
                            getHandler().sendMessage(message1);
                            getContext2().sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                        }
                    }
                    break;
            }
            event = pullParser.next();
        }
    }
}
