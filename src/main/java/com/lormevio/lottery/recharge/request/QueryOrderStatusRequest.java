/*
 * Asks the server whether a recharge order, named by its applyid, has completed, and reports one
 * boolean to an optional OnRechargeOrderStatusCallback. Network exceptions, status errors, a
 * non-"0" return code and a row whose value is not "1" all report false. The callback must be set
 * through setCallback before the request runs, or the result is only logged.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;

import com.lormevio.lottery.recharge.interfaces.OnRechargeOrderStatusCallback;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 充值订单状态查询接口
 */

public class QueryOrderStatusRequest extends ApiRequest {

    private String applyId;

    /**
     * Optional; when it is null, notifyResult only logs the outcome.
     */
    private OnRechargeOrderStatusCallback callback;

    public QueryOrderStatusRequest(Context context, Handler handler, String nodeName, String applyId) {
        super(context, handler, nodeName);

        this.applyId = applyId;
    }

    public void setCallback(OnRechargeOrderStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> list = getParams();
        list.add(new BasicNameValuePair("applyid", applyId));

        Logger2.log("QueryOrderStatusRunnable", "请求参数：" + list.toString());

        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void onException(String info, Exception e) {
        super.onException(info, e);

        notifyResult(false);
    }

    @Override
    protected void onStatusError(int reason) {
        super.onStatusError(reason);

        notifyResult(false);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String ret_code, String ret_message) throws XmlPullParserException, IOException {
        super.parseBody(parser, ret_code, ret_message);

        // Only code "0" leads to reading rows. Any other code, null included, reports false.
        if ("0".equalsIgnoreCase(ret_code)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(nodeName)) {
                            // Only the first row counts: value "1" gives true, and anything else
                            // or a missing attribute gives false; the method then returns at once.
                            // A "0" reply with no row reaches the end of the document without
                            // calling notifyResult.
                            notifyResult("1".equalsIgnoreCase(parser.getAttributeValue(null, "value")));
                            return;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
            }
        } else {
            notifyResult(false);
        }
    }

    /**
     * Single exit for every outcome: it logs the result, then calls the callback if one is set.
     */
    private void notifyResult(boolean result) {
        Logger2.log("QueryOrderStatusRunnable", "充值订单状态查询结果：" + (result ? "成功" : "未成功"));

        if (callback != null) {
            callback.onRechargeOrderStatus(result);
        }
    }
}
