/*
 * Probes a domain with a GET and acts on the result in one of two modes chosen by checkOnly. In
 * probe mode, an exception or bad HTTP status is passed with a readable error to
 * RouteDomainHelper.probeDomains, and a parsable response is only logged. Otherwise failures are
 * just logged. In that mode the first start tag of a successful response flips the static
 * NetErrorUtil flags and applies url4 with host, path and scheme as a temporary domain. Because
 * uploadEnabled is shared static state, this happens only while it is false.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.common.app.HttpStatusMessages;
import com.lormevio.lottery.base.utils.RouteDomainHelper;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.NetErrorUtil;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 *     desc   : 判断主域名没有问题，替换掉域名
 * </pre>
 */
public class ChooseDomainRunnable extends ApiRequest {
    /**
     * Left null when checkOnly is true, since only the non-probe path reads it.
     */
    private String url4;

    private String host;

    private String path;

    private String scheme;

    /**
     * 只做探测
     */
    private boolean checkOnly;

    public ChooseDomainRunnable(Context context, Handler handler, String url, String url4, boolean checkOnly,
                                String host, String path, String scheme) {
        super(context, handler, url);
        setHttpMethod("GET");
        this.checkOnly = checkOnly;
        this.host = host;
        this.path = path;
        this.scheme = scheme;
        if (!this.checkOnly) {
            this.url4 = url4;
        }
    }

    @Override
    protected void onException(String url, Exception e) {
        String error = translateError(url);
        if (checkOnly) {
            RouteDomainHelper.probeDomains(getContext2(), Utility.getNetworkType(getContext2()), url, error);
        } else {
            Logger2.error("ChooseDomainRunnable", "选择域名出错！ + " + error);
        }
    }

    @Override
    protected void onStatusError(int httpStatusCode) {
        String errorMsg;
        // 504, 502 and 408 get fixed texts; any other code, for example 500, becomes "code:500,"
        // followed by the HttpStatusMessages text.
        if (httpStatusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
            errorMsg = "code:504, 服务器网关超时";
        } else if (httpStatusCode == HttpStatus.SC_BAD_GATEWAY) {
            errorMsg = "code:502, 网关错误";
        } else if (httpStatusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
            errorMsg = "code:408, 服务器请求超时";
        } else {
            errorMsg = "code:" + httpStatusCode + "," + HttpStatusMessages.getMessage(httpStatusCode);
        }
        if (checkOnly) {
            RouteDomainHelper.probeDomains(getContext2(), Utility.getNetworkType(getContext2()), url, errorMsg);
        } else {
            Logger2.error("ChooseDomainRunnable", "选择域名出错！ + " + errorMsg);
        }
    }

    @Override
    protected void parseStream(InputStream in) throws XmlPullParserException, IOException {
        // When not probing and uploadEnabled is already true, the body is not parsed at all.
        if (checkOnly || !NetErrorUtil.uploadEnabled) {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (!checkOnly) {
                        if (!NetErrorUtil.uploadEnabled) {
                            // The flag is set before applying the domain, so later responses are
                            // stopped by the outer check and the domain is applied at most once.
                            NetErrorUtil.uploadEnabled = true;
                            NetErrorUtil.debugEnabled = false;
                            RouteDomainHelper.applyTempDomain(getContext2(), url4, host, path, scheme, getElapsedTime(), getResponseBody());
                        }
                        // Stops at the first start tag; in probe mode the loop instead runs to the
                        // document end and logs once per start tag.
                        break;
                    } else {
                        Logger2.info("ChooseDomainRunnable", "检查域名链接成功！链接无问题！");
                    }
                }
                eventType = parser.next();
            }
        }
    }

}
