/*
 * Exchanges an authorization code for a login. buildEntity adds code, appid and secret to the list
 * from getParams. parseStream walks the XML reply and keeps the Resp code in prevCode for the row
 * element that follows. Codes other than 2000, 0 and -2 end with message 1002. With code 0, a row
 * holding appid and accesstoken is saved to AppConfig, push tags and the default-password flag are
 * updated, 111 is sent and a refresh broadcast goes out. With 2000 or -2, the row's account fields
 * are packed into WXLoginData and sent as -1 or -2.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.WXLoginData;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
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

/**
 * 微信登录接口处理
 */
public class WeixinLoginRequest extends ApiRequest {

    private String authCode;
    /**
     * Receives the token and ids when a row follows a code 0 reply.
     */
    private AppConfig accountPrefs;

    public WeixinLoginRequest(Context context, Handler handler, String url, String authCode) {
        super(context, handler, url);
        this.authCode = authCode;
        accountPrefs = AppConfig.getInstance(getContext2());
    }

    @Override
    protected void onException(String excMsg, Exception exc) {
        // Exceptions and HTTP errors send the same 1002 as a rejected code or a row without the
        // needed fields.
        getHandler().sendEmptyMessage(1002);
    }

    @Override
    protected void onStatusError(int httpCode) {
        getHandler().sendEmptyMessage(1002);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        UrlEncodedFormEntity requestEntity = null;

        // Appends to the list from getParams(), so these three fields are sent along with whatever
        // that list already holds.
        List<NameValuePair> params = getParams();
        String code = authCode;
        // The app id and secret come from Utility when the entity is built and are sent as form
        // fields next to the code.
        String appid = Utility.getWeixinAppId(getContext2());
        String secret = Utility.getWeixinAppSecret(getContext2());

        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("secret", secret));

        requestEntity = new UrlEncodedFormEntity(params, "utf-8");

        Logger2.debug("WeixinLoginRunnable", "appid=" + appid);// print log

        return requestEntity;
    }

    @Override
    protected void parseStream(InputStream input)
            throws XmlPullParserException, IOException {
        XmlPullParser pullParser = XmlPullParserFactory.newInstance()
                .newPullParser();

        pullParser.setInput(input, "utf-8");
        int event = pullParser.getEventType(); // parser.getEventType(); 首先获取当前解析器所在事件类型，
        // Carries the Resp code forward to the row element; it stays empty if a row comes before
        // any Resp.
        String prevCode = "";

        while (event != XmlPullParser.END_DOCUMENT) { // 如果事件是文档结束
            // 结束XML文档的解析。
            switch (event) {
                case XmlPullParser.START_TAG:// 事件类型为“标签开始”

                    // name 获取解析器当前指向元素的名称
                    String tag = pullParser.getName();
                    if ("Resp".equals(tag)) {
                        // 获取标签属性

                        // 操作状态
                        String code = pullParser
                                .getAttributeValue(null, "code");
                        prevCode = code;
                        String desc = pullParser.getAttributeValue(null, "desc");

                        // The empty branch lets 2000, 0 and -2 go on to the row; any other code, a
                        // missing one included, is reported at once and parsing stops.
                        if (("2000".equals(code) || "0".equals(code) || "-2"
                                .equals(code))) {
                        } else {
                            Message msg = new Message();
                            msg.obj = desc;
                            msg.what = 1002;
                            getHandler().sendMessage(msg);
                            return;
                        }
                    } else if ("row".equals(tag)) {
                        // Under code 0 the row is read as login credentials; under the other
                        // accepted codes it is read as account data for the handler.
                        if ("0".equals(prevCode)) {
                            String appId = pullParser.getAttributeValue(null,
                                    "appid");
                            String accessToken = pullParser.getAttributeValue(
                                    null, "accesstoken");
                            String uid = pullParser.getAttributeValue(null,
                                    "uid");
                            String userid = pullParser.getAttributeValue(null,
                                    "userid");
                            String mdefault = pullParser.getAttributeValue(
                                    null, "default");

                            // Nothing is saved unless both appId and accessToken are non-empty.
                            if (!TextUtils.isEmpty(appId)
                                    && !TextUtils.isEmpty(accessToken)) {
                                accountPrefs.saveAtlToken(accessToken, appId);
                                accountPrefs.setUserName(uid);
                                accountPrefs.setUserId(userid);
                                // Push tags are updated through Utility.updatePushTags with the
                                // uid from the reply.
                                Utility.updatePushTags(uid, getContext2());
                                if ("1".equals(mdefault)) {
                                    Utility.setDefaultPwd(getContext2(), true);
                                } else {
                                    Utility.setDefaultPwd(getContext2(), false);
                                }
                                Message msg = new Message();
                                msg.what = 111;
                                getHandler().sendMessage(msg);

                                // 登录成功发送广播
                                Intent intent = new Intent("com.lormevio.webactivity.REFRESHACTION");
                                // The broadcast goes out after the credentials above are saved and
                                // after the 111 message is sent.
                                getContext2().sendBroadcast(intent);
                                return;
                            } else {
                                getHandler().sendEmptyMessage(1002);
                                return;
                            }
                        } else {
                            // A row reaches this branch after code 2000 or -2, or before any Resp
                            // while prevCode is still empty.
                            WXLoginData data = new WXLoginData();
                            String bind = pullParser.getAttributeValue(null, "bind");
                            String nickname = pullParser.getAttributeValue(null, "nickname");
                            String openid = pullParser.getAttributeValue(null, "openid");
                            String unionid = pullParser.getAttributeValue(null, "unionid");
                            String weChatToken = pullParser.getAttributeValue(null, "weChatToken");
                            String headimgurl = pullParser.getAttributeValue(null, "headimgurl");
                            String uid = pullParser.getAttributeValue(null, "uid");
                            // openid and unionid are required; the other attributes may be null
                            // and are passed on unchanged.
                            if (!TextUtils.isEmpty(openid)
                                    && !TextUtils.isEmpty(unionid)) {
                                data.setBind(bind);
                                data.setNickname(nickname);
                                data.setOpenid(openid);
                                data.setUnionid(unionid);
                                data.setWeChatToken(weChatToken);
                                data.setHeadimgurl(headimgurl);
                                data.setCode(prevCode);
                                data.setUid(uid);
                                Message msg = new Message();
                                // Code -2 maps to what -2 and code 2000 to what -1; with an empty
                                // prevCode neither matches and what stays 0.
                                if ("-2".equals(prevCode)) {
                                    msg.what = -2;
                                } else if ("2000".equals(prevCode)) {
                                    msg.what = -1;
                                }
                                msg.obj = data;
                                getHandler().sendMessage(msg);
                                // Each path through a row returns, so only the first row is
                                // processed.
                                return;
                            } else {
                                getHandler().sendEmptyMessage(1002);
                                return;
                            }
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:// 事件类型为“标签结束”
                    break;
            }

            event = pullParser.next();// 进入下一个元素并触发相应事件
            // next 向下移动分析器，并返回新事件解析器类型
        }
    }
}
