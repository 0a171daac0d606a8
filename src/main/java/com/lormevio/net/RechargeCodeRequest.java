/*
 * Posts applyid, rechargeCode and rechargeDesc after the base parameters as a UTF-8 form. It
 * overrides no response hook, so the reply is handled entirely by what it inherits from
 * ApiRequest.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RechargeCodeRequest extends ApiRequest {

    private String applyId;
    private String rechargeCode;
    private String rechargeDesc;

    public RechargeCodeRequest(Context context, Handler handler, String baseUrl, String applyId, String rechargeCode, String rechargeDesc) {
        super(context, handler, baseUrl);
        this.applyId = applyId;
        this.rechargeCode = rechargeCode;
        this.rechargeDesc = rechargeDesc;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException{

        // The shared fields come from getParams, and the three recharge fields are appended after
        // them in this order.
        List params = getParams();
        params.add(new BasicNameValuePair("applyid", applyId));
        params.add(new BasicNameValuePair("rechargeCode", rechargeCode));
        params.add(new BasicNameValuePair("rechargeDesc", rechargeDesc));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");

        return entity;
    }
}
