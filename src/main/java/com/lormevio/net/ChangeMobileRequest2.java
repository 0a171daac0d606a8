/*
 * Posts a signed form carrying a mobile number, newValue, flag 2, an optional verify code, an
 * optional signtype and an optional func. A caller-supplied header can be set before the request
 * is sent. Utility.signParams receives the assembled list together with mobileNo, and the list it
 * returns becomes the body. A reply code of "0" sends message 119 with desc; any other code sends
 * 118 with code and desc joined.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 绑定手机号
 */

public class ChangeMobileRequest2 extends ApiRequest {

    private String mobileNo;
    private String verifyCode;
    private String newValue;
    /**
     * Remains false with the seven-argument constructor, so func=mobRegister can only be sent
     * through the eight-argument one.
     */
    private boolean useMobRegister;
    /**
     * Read only in onBeforeRequest, so setHeader must be called before that hook runs. While it is
     * null, the request's headers are left as they are.
     */
    private BasicHeader header;

    private String signType;

    public ChangeMobileRequest2(Context context, Handler handler, String baseUrl, String mobileNo, String verifyCode, String newValue, String signtype) {
        super(context, handler, baseUrl);
        this.mobileNo = mobileNo;
        this.verifyCode = verifyCode;
        this.newValue = newValue;
        this.signType = signtype;
    }

    public ChangeMobileRequest2(Context context, Handler handler, String baseUrl, String mobileNo, String verifyCode,
                                String newValue, boolean useMobRegister, String signtype) {
        super(context, handler, baseUrl);
        this.mobileNo = mobileNo;
        this.verifyCode = verifyCode;
        this.newValue = newValue;
        this.useMobRegister = useMobRegister;
        this.signType = signtype;
    }

    public void setHeader(BasicHeader header){
        this.header = header;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest request) {
        if (header != null) {
            request.setHeader(header);
        }
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List params = getParams();
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        // yzm is left out entirely when the code is null or empty, rather than being sent blank.
        if (!TextUtils.isEmpty(verifyCode))
            params.add(new BasicNameValuePair("yzm", verifyCode));

        // The same rule applies to signtype, which is only added when non-empty.
        if (!TextUtils.isEmpty(signType)) {
            params.add(new BasicNameValuePair("signtype", signType));
        }

        params.add(new BasicNameValuePair("newValue", newValue));
        if (useMobRegister) {
            params.add(new BasicNameValuePair("func", "mobRegister"));
        }
        params.add(new BasicNameValuePair("flag", "2"));

        // Signing is done after every field has been added. The list returned here is encoded, not
        // params itself.
        List lst = Utility.signParams(getContext2(), mobileNo, params);
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(lst, "utf-8");

        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // On success only desc is sent. On failure code and desc are joined with a pipe, so code 3
        // with desc busy gives "3|busy", and a null code gives "null|" followed by desc.
        if (!TextUtils.isEmpty(code) && "0".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 119;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.obj = code + "|" + desc;
            msg.what = 118;
            getHandler().sendMessage(msg);
        }
    }
}
