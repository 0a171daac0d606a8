/*
 * Registers a user account from a uid, openid and unionid. buildEntity sends these three fields
 * and the channel source as a URL-encoded form to a fixed path, and parseStream reads the first
 * Resp element of the XML reply. On code 0 with both appid and accesstoken present, it saves the
 * token, user name and user id in AppConfig, moves the push tags to the new uid, records the
 * default-password flag and sends 10000. A non-zero code sends 10002 with desc; missing
 * credentials, exceptions and HTTP errors all send 10001.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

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

/**
 * 微信注册请求
 */
public class WechatRegisterRequest extends ApiRequest {
    private String uid;
    private String openid;
    private String unionid;
    /**
     * Obtained once in the constructor; parseStream writes the returned token and ids through it.
     */
    private AppConfig accountPrefs;

    public WechatRegisterRequest(Context context, Handler handler, String url, String uid,
                                 String openid, String unionid) {
        super(context, handler, url);
        this.uid = uid;
        this.openid = openid;
        this.unionid = unionid;
        accountPrefs = AppConfig.getInstance(context);
    }

    @Override
    protected String getUrl2() {
        // This path is returned whatever url was passed to the constructor.
        return "/wechat/registerUser.go";
    }

    @Override
    protected void onException(String excMsg, Exception exc) {
        // Exceptions and HTTP errors share 10001 with the missing-credentials case, so the handler
        // cannot tell these apart.
        getHandler().sendEmptyMessage(10001);
    }

    @Override
    protected void onStatusError(int httpCode) {
        getHandler().sendEmptyMessage(10001);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        UrlEncodedFormEntity requestEntity = null;

        // A fresh list is used instead of getParams(), so the form holds exactly these four
        // fields.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("openid", openid));
        params.add(new BasicNameValuePair("unionid", unionid));
        params.add(new BasicNameValuePair("source", accountPrefs.getChannelSource()));

        requestEntity = new UrlEncodedFormEntity(params, "utf-8");
        return requestEntity;
    }

    @Override
    protected void parseStream(InputStream input)
            throws XmlPullParserException, IOException {
        XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();

        pullParser.setInput(input, "utf-8");
        int event = pullParser.getEventType(); // parser.getEventType(); 首先获取当前解析器所在事件类型，

        while (event != XmlPullParser.END_DOCUMENT) { // 如果事件是文档结束
            // 结束XML文档的解析。
            switch (event) {
                case XmlPullParser.START_TAG:// 事件类型为“标签开始”

                    // name 获取解析器当前指向元素的名称
                    String tag = pullParser.getName();
                    if ("Resp".equals(tag)) {
                        // 获取标签属性
                        // 操作状态
                        String code = pullParser.getAttributeValue(null, "code");
                        String desc = pullParser.getAttributeValue(null, "desc");
                        // Only code 0 counts as success; any other value, a missing code included,
                        // leads to 10002 with desc as the message object.
                        if ("0".equals(code)) {
                            String appid = pullParser.getAttributeValue(null, "appid");
                            String accesstoken = pullParser.getAttributeValue(null, "accesstoken");
                            String uid = pullParser.getAttributeValue(null, "uid");
                            String userid = pullParser.getAttributeValue(null, "userid");
                            String mdefault = pullParser.getAttributeValue(null, "default");

                            // Both appid and accesstoken must be non-empty before anything is
                            // saved; otherwise the stored credentials stay as they were and 10001
                            // is sent.
                            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(accesstoken)) {
                                accountPrefs.saveAtlToken(accesstoken, appid);
                                accountPrefs.setUserName(uid);
                                accountPrefs.setUserId(userid);
                                // The uid from the reply, not the constructor's uid field, is used
                                // for the user name and push tags, because the local variable
                                // shadows the field.
                                updatePushTags(uid);

                                // Only the exact text 1 marks a default password; any other value,
                                // absence included, clears the flag.
                                if ("1".equals(mdefault)) {
                                    Utility.setDefaultPwd(getContext2(), true);
                                } else {
                                    Utility.setDefaultPwd(getContext2(), false);
                                }
                                Message msg = new Message();
                                msg.what = 10000;
                                getHandler().sendMessage(msg);
                            } else {
                                getHandler().sendEmptyMessage(10001);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = desc;
                            msg.what = 10002;
                            getHandler().sendMessage(msg);
                        }
                        // Returning after the first Resp gives one message per reply; a reply
                        // without a Resp element sends nothing.
                        return;
                    }
                    break;

                case XmlPullParser.END_TAG:// 事件类型为“标签结束”
                    break;
            }

            event = pullParser.next();// 进入下一个元素并触发相应事件
            // next 向下移动分析器，并返回新事件解析器类型
        }
    }

    /**
     * 更新推送的账号标签
     *
     * @param userId 新的用户名
     */
    private void updatePushTags(String userId) {

        // The previous id is read from the Userinfo preferences under userid; an empty or missing
        // value adds no old tag.
        SharedPreferences sp = getContext2().getSharedPreferences("Userinfo",
                Context.MODE_PRIVATE);
        List<String> newTags = new ArrayList<String>();
        newTags.add(userId);

        List<String> oldTags = new ArrayList<String>();
        String oldUid = sp.getString("userid", "");
        if (!TextUtils.isEmpty(oldUid)) {
            oldTags.add(oldUid);
        }
        // The new id is also on the delete list, and setTags follows with only the new id: old id
        // 5 and new id 7 delete tags 5 and 7 and then set 7.
        oldTags.add(userId);

        if (oldTags != null && oldTags.size() > 0) {
            PushManager.delTags(getContext2(), oldTags);
        }
        PushManager.setTags(getContext2(), newTags);
    }

}
