/*
 * Posts the given argument map and reads the reply as JSON with the keys "code" and "msg". Code
 * "005" sends empty message 110. Any other code sends 111 carrying msg. JSON that fails to parse,
 * or that lacks either key, sends message 2 with an empty string.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Json返回的结果
 *
 */
public class JsonResultRequest extends ApiRequest {

    public JsonResultRequest(Context context, Handler handler, String url, HashMap<String, String> args) {
        super(context, handler, url, args);
    }

    @Override
    protected void parseStream(InputStream inputStream) throws XmlPullParserException,
            IOException {
        try {
            JSONObject jsonObject =new JSONObject(Utility.streamToString(inputStream));
            // getString throws JSONException for a missing key, so a reply without "code" or "msg"
            // goes to the catch and sends message 2.
            String code=jsonObject.getString("code");
            String desc=jsonObject.getString("msg");

            if ("005".equals(code)) {
                getHandler().sendEmptyMessage(110);
                return;
            }
                Message msg = Message.obtain();
                msg.what = 111;
                msg.obj = desc;
                getHandler().sendMessage(msg);

        } catch (JSONException e) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "";
            getHandler().sendMessage(msg);

        }

    }
}
