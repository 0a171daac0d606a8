/*
 * Posts a password change form in which both password entries are digested before sending. The
 * form also carries uid, flag and a signature digest. The signature is derived from the already
 * digested first password. A reply code of "0" sends message 85, and any other code sends 86; both
 * carry desc.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Description: 手机端修改用户登录密码
 */

public class ChangePasswordRequest2 extends ApiRequest {

    /**
     * Holds the digest of the trimmed input plus a fixed suffix, never the plain text.
     */
    private String password;
    private String confirmPassword;
    private String uid;
    private String flag;
    /**
     * Computed from the digested first password plus a fixed key, so confirmPassword has no effect
     * on it.
     */
    private String signMsg;

    public ChangePasswordRequest2(Context context, Handler handler, String baseUrl, String password, String confirmPassword, String uid, String flag) {
        super(context, handler, baseUrl);
        // The input is trimmed first, so surrounding spaces do not change the digest; a null
        // password throws here, inside the constructor.
        this.password = Utility.digest(password.trim() + "http://www.lottery.example/", false);
        this.confirmPassword = Utility.digest(confirmPassword.trim() + "http://www.lottery.example/", false);
        this.uid = uid;
        this.flag = flag;
        //signmsg
        signMsg = Utility.digest(this.password.trim() + "YOUR_SIGN_KEY", false);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List params = getParams();
        params.add(new BasicNameValuePair("pwd", password));
        params.add(new BasicNameValuePair("confupwd", confirmPassword));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("signmsg", signMsg));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");

        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);

        Message msg = Message.obtain();
        msg.obj = desc;
        // "0".equals is null-safe, so a missing code ends up at message 86.
        if ("0".equals(code)) {
            msg.what = 85;
            getHandler().sendMessage(msg);
        } else {
            msg.what = 86;
            getHandler().sendMessage(msg);
        }
    }
}
