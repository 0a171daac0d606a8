/*
 * Sends a recharge request with the amount and card data and turns the XML reply into handler
 * messages. buildEntity adds optional card fields only when they are present. parseBody first
 * checks the reply code. On failure it sends code 2 with the description and numeric code;
 * otherwise it sends one code 3 message per row and records any applyid value in RechargeConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BankInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RechargeTask extends ApiRequest {
    /**
     * Holds the handler given to the constructor; every message from parseBody goes here.
     */
    private Handler handler4;
    private BankInfo bankInfo;
    private int amount;
    private String bankId;
    private String cardAuthFlag;
    private String handleFlag;

    public RechargeTask(Context context, Handler handler, BankInfo info,
                        String bankId, String accesstoken, int amount, String cardAuthFlag,
                        String handleFlag) {
        super(context, handler, accesstoken);
        handler4 = handler;
        bankInfo = info;
        this.bankId = bankId;
        this.amount = amount;
        this.cardAuthFlag = cardAuthFlag;
        this.handleFlag = handleFlag;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> valuePairs = getParams();
        // The amount is sent as its decimal string, so 100 becomes "100".
        valuePairs.add(new BasicNameValuePair("addmoney", "" + amount));
        if (!TextUtils.isEmpty(cardAuthFlag)) {
            valuePairs.add(new BasicNameValuePair("cardAuthFlag", cardAuthFlag));
        }
        // Bank code, card type and card number are sent only when bank info is given, while bankid
        // and handleflag below are always added.
        if (bankInfo != null) {
            valuePairs.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
            valuePairs.add(new BasicNameValuePair("cardtype", bankInfo.getCardType()));
            valuePairs.add(new BasicNameValuePair("cardno", bankInfo.getCardNo()));
        }
        valuePairs.add(new BasicNameValuePair("bankid", bankId));
        valuePairs.add(new BasicNameValuePair("handleflag", handleFlag));
        // handleFlag 为 "1" 时附带手机号
        if ("1".equals(handleFlag) && bankInfo != null) {
            valuePairs.add(new BasicNameValuePair("mobile", bankInfo.getMobile()));
        }
        HttpEntity entity = new UrlEncodedFormEntity(valuePairs, "utf-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode,
                             String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);
        int eventType;

        if (!"0".equals(respCode)) {// 接口调用异常处理
            Message msg = Message.obtain();
            msg.obj = desc;
            // respCode must be a numeric string here: " 12 " gives arg1 12, while a non-numeric
            // code makes parseInt throw NumberFormatException.
            msg.arg1 = Integer.parseInt(respCode.trim());
            msg.what = 2;
            handler4.sendMessage(msg);
            return;
        } else {
            eventType = parser.getEventType();
        }
        // Each row start tag sends its own code 3 message, so several rows produce several
        // messages rather than one list.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(tag)) {
                        // 获取充值信息
                        XYKChongzhiUserinfo data = new XYKChongzhiUserinfo();
                        data.setTradCode(parser.getAttributeValue(null,
                                "tradeno"));
                        data.setName(parser.getAttributeValue(null, "realname"));
                        data.setMercustid(parser.getAttributeValue(null,
                                "mercustid"));
                        data.setIdCard(parser.getAttributeValue(null, "cardid"));
                        data.setAplyid(parser.getAttributeValue(null, "applyid"));
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 3;
                        handler4.sendMessage(msg);
                    }
                    // 保存订单号applyid
                    else if ("applyid".equals(tag)) {
                        // The applyid element's value attribute is stored as the recharge order.
                        RechargeConfig.setRechargeOrder(parser
                                .getAttributeValue(null, "value"));
                    }

                    break;
            }
            eventType = parser.next();
        }
    }
}
