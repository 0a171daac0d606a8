/*
 * Passes the URL parameter map to the base request and maps the return code to one message. "0"
 * gives 100, "-100" gives 102, and every other code, null included, gives 101. In every case
 * describe is carried as obj.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.net.ApiRequest;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通用的结果请求：按返回码向 Handler 发送成功、登录失效或失败消息，消息内容为返回的描述
 */
public class SimpleResultRequest extends ApiRequest {

    public SimpleResultRequest(Context context, Handler handler,String url, HashMap<String, String> urlParams) {
        super(context, handler, url,urlParams);
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String retCode, String describe)
            throws XmlPullParserException, IOException {
        super.parseBody(xpp, retCode, describe);
        // Exactly one message is sent per call, and no XML beyond what super.parseBody handles is
        // read here.
        Message message = Message.obtain();
        message.obj = describe;
        if("0".equals(retCode)) {
            message.what = 100;
        }else if("-100".equals(retCode)){
            message.what = 102;
        }else{
            message.what = 101;
        }
        getHandler().sendMessage(message);
    }
}
