/*
 * Starts a recharge payment for a bank and an amount and passes the payment parameters from the
 * reply to the Handler. The constructor takes the recharge type from the chosen PayConfigData, and
 * that type later decides how a row tag is read. buildEntity adds bankid and addmoney to the
 * shared parameters. parseBody sends what 2 with the reply's description when the code is not "0";
 * otherwise it sends what 164 for each row tag and hands any applyid value to RechargeConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.PayConfigData;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RechargePayRunnable extends ApiRequest {

    private String addMoney;
    private String bankId;
    private String rechargeType;

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("bankid", bankId));
        params.add(new BasicNameValuePair("addmoney", addMoney));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }

    public RechargePayRunnable(Context context, Handler handler, String url, String bankId, int addMoney,
            PayConfigData configData) {
        super(context, handler, url);
        // The amount is kept as decimal text for the form, for example 100 becomes "100".
        this.addMoney = String.valueOf(addMoney);
        this.bankId = bankId;
        // configData must be non-null, and only its rectype is kept.
        this.rechargeType = configData.getRectype();

    }

    @Override
    protected void parseBody(XmlPullParser xml, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(xml, code, desc);
        // On the error path the code is trimmed and parsed into arg1, so it must be a decimal
        // integer string; for example " 3" gives 3. The body is not walked on this path.
        if (!"0".equals(code)) {
            Message message = Message.obtain();
            message.obj = desc;
            message.arg1 = Integer.parseInt(code.trim());
            message.what = 2;
            getHandler().sendMessage(message);
        } else {
            int resultType = xml.getEventType();
            while (resultType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xml.getName();
                switch (resultType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(nodeName)) {
                        // A type "21" row may carry both prepay_url and payParam. A non-empty
                        // prepay_url wins and arg1 1 marks it; otherwise payParam is sent with
                        // arg1 0.
                        if ("21".equals(rechargeType)) {
                            Message message = Message.obtain();
                            String normalPrePayUrl = xml.getAttributeValue(null, "payParam");
                            String h5PrePayUrl = xml.getAttributeValue(null, "prepay_url");
                            if (!TextUtils.isEmpty(h5PrePayUrl)) {
                                message.obj = h5PrePayUrl;
                                message.arg1 = 1;
                            } else {
                                message.obj = normalPrePayUrl;
                                message.arg1 = 0;
                            }
                            message.what = 164; // 充值
                            getHandler().sendMessage(message);
                        } else {
                            // Every other type sends payParam alone and leaves arg1 unset.
                            String payUrl = xml.getAttributeValue(null, "payParam");
                            Logger2.log("ZhiFuBaoPayRunnable", "支付宝Url = "+payUrl);
                            Message message = Message.obtain();
                            message.obj = payUrl;
                            message.what = 164; // 充值
                            getHandler().sendMessage(message);
                        }
                    } else if ("applyid".equals(nodeName)) {
                        // The applyid tag is handled wherever it appears, whatever the row tag
                        // holds and whatever the recharge type is.
                        String applyId = xml.getAttributeValue(null, "value");
                        RechargeConfig.setRechargeOrder(applyId);
                    }
                    break;
                }
                resultType = xml.next();
            }
        }
    }
}
