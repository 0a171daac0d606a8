package com.lormevio.net;

import android.content.Context;
import android.os.Build;

import com.lormevio.utils.Utility;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The HTTP client every request runs on: connect and read timeouts, and a User-Agent naming the
 * app's version and the device. close() releases its connections.
 */
public class HttpSession2 extends DefaultHttpClient {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public HttpSession2(Context context) {
        HttpParams params = getParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        HttpProtocolParams.setUserAgent(params, "lormevio-android/" + Utility.getVersionCode(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
    }
}
