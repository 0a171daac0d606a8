/*
 * Checks that a URL answers a GET request and reports only the outcome to the handler. A response
 * that reaches parseStream counts as success and posts empty message 10005 without reading the
 * body. An exception or a bad status code is logged and posts 10004.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;

import com.lormevio.net.ApiRequest;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class CheckNetStatusRunnable extends ApiRequest {

    public CheckNetStatusRunnable(Context context, Handler handler, String url) {
        super(context, handler, url);
        setHttpMethod("GET");
    }

    @Override
    protected void onException(String url, Exception e) {
        Logger2.error("CheckNetStatusRunnable", getRequestName() + "    " + formatUrl(url));
        sendResult(false);
    }

    @Override
    protected void onStatusError(int statusCode) {
        Logger2.error("CheckNetStatusRunnable", getRequestName() + "    " + statusCode);
        sendResult(false);
    }

    @Override
    protected void parseStream(InputStream inStream) throws XmlPullParserException, IOException {
        sendResult(true);
    }

    /**
     * Nothing is sent when no handler is attached.
     */
    private void sendResult(boolean isSucceed) {
        Handler mHandler = getHandler();
        if (mHandler != null) {
            if (isSucceed) {
                mHandler.sendEmptyMessage(10005);
            } else {
                mHandler.sendEmptyMessage(10004);
            }
        }
    }
}
