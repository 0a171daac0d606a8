package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the server how a LianLian recharge ended when the payment SDK reported a failure: the
 * order number with the SDK's ret_code and ret_msg. Nothing is read back.
 */
public class RechargeResultReportRunnable extends ApiRequest {

    private final String orderNo;
    private final String retCode;
    private final String retMsg;

    public RechargeResultReportRunnable(Context context, Handler handler, String url, String orderNo, String retCode, String retMsg) {
        super(context, handler, url);
        this.orderNo = orderNo;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("applyid", orderNo));
        params.add(new BasicNameValuePair("ret_code", retCode));
        params.add(new BasicNameValuePair("ret_msg", retMsg));
        return new UrlEncodedFormEntity(params, "utf-8");
    }
}
