/*
 * Sends a request that can carry one extra HTTP header and reports every outcome to the handler as
 * message 119 on success or 118 on failure. setHeader must be called before the request runs for
 * the header to be attached. Exceptions, HTTP status errors and a non-"0" result code all end up
 * as message 118.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.base.utils.NumberParser;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 支持附加头部的网络请求
 */
public class HeaderedNetTask extends ApiRequest {
    /**
     * Optional extra header; while it is null, requests go out with only the base class headers.
     */
    private BasicHeader header;

    public HeaderedNetTask(Context context, Handler h, String url, HashMap<String, String> params) {
        super(context, h, url, params);
    }

    /**
     * 自定义附加头部
     */
    public void setHeader(BasicHeader header) {
        this.header = header;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest method) {
        // 一旦有自定义头部，就加上
        if (header != null) {
            // setHeader on the request overwrites an existing header with the same name instead of
            // adding a second one.
            method.setHeader(header);
        }
    }

    @Override
    protected void onException(String result, Exception e) {
        // Uses the same code as a failed reply, so the handler cannot tell a network failure from
        // a server refusal by what alone. In this case arg1 and obj are left empty.
        getHandler().sendEmptyMessage(118);
    }

    @Override
    protected void onStatusError(int result) {
        getHandler().sendEmptyMessage(118);
    }


    @Override
    protected void parseBody(XmlPullParser parser, String result, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, result, desc);
        // obj always carries the reply's description, and arg1 the result run through
        // NumberParser.parseIntOrZero. For example, result "0" gives what 119, and "3" gives 118.
        Message msg = Message.obtain();
        msg.obj = desc;
        msg.arg1 = NumberParser.parseIntOrZero(result);
        if (TextUtils.isEmpty(result) || !"0".equals(result)) {
            msg.what = 118;
        } else {
            msg.what = 119;
        }
        getHandler().sendMessage(msg);
    }
}
