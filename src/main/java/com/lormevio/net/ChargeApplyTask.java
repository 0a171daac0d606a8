/*
 * Sends a recharge application as a UTF-8 form and turns the XML reply into handler messages.
 * buildEntity adds the amount and the card auth flag to the base parameters, plus bank and card
 * fields when a BankInfo is given. parseBody then walks the reply from the parser's current event.
 * A Resp tag with code "0" and a non-empty info sends what 99 with the URL-decoded info, any other
 * Resp sends what 17, and an applyid tag's value is stored through RechargeConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BankInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 建充值订单
 */
public class ChargeApplyTask extends ApiRequest {


    private BankInfo bankInfo;
    private Handler handler5;
    private String bankId;
    private String authFlag;
    private int amount;
    /**
     * The amount is sent as whole-number text, so 500 is posted as "500"; bi may be null, in which
     * case no bank or card fields are posted.
     */
    public ChargeApplyTask(Context context, Handler handler, BankInfo bi, int amount, String bankId,String authFlag,String url) {
        super(context, handler, url);
        handler5 = handler;
        this.bankId = bankId;
        this.bankInfo = bi;
        this.authFlag = authFlag;
        this.amount = amount;
    }


    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List bodyParams = getParams();
        bodyParams.add(new BasicNameValuePair("addmoney", "" + amount));
            // Added in every case, so a null or empty authFlag is still posted under cardAuthFlag.
            bodyParams.add(new BasicNameValuePair("cardAuthFlag", authFlag));
        if (bankInfo != null) {
            bodyParams.add(new BasicNameValuePair("bankCode",bankInfo.getBankId()));
            bodyParams.add(new BasicNameValuePair("cardtype",bankInfo.getCardType()));
            // bankid comes from the constructor argument while bankCode comes from
            // BankInfo.getBankId(); the card number is posted under the key coupon.
            bodyParams.add(new BasicNameValuePair("bankid",bankId));
            bodyParams.add(new BasicNameValuePair("coupon",bankInfo.getCardNo()));
        }



        return new UrlEncodedFormEntity(bodyParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("Resp".equals(name)) {

                        boolean paysuccess = parser.getAttributeValue(null, "code").equals("0");
                        if (paysuccess){//判断支付是否成功
                            String jsonResult = parser.getAttributeValue(null, "info");//充值成功返回处理结果
                            if (!TextUtils.isEmpty(jsonResult)){
                                Message msg = Message.obtain();
                                msg.what = 99;
                                // info arrives URL-encoded, so "a%20b" reaches the handler as "a
                                // b".
                                msg.obj = URLDecoder.decode(jsonResult,"UTF-8");
                                handler5.sendMessage(msg);
                            } else {//支付失败
                                // Success with an empty info is reported as what 17 with no obj,
                                // while the failure branch below also carries desc.
                                Message msg = Message.obtain();
                                msg.what = 17;
                                handler5.sendMessage(msg);
                            }
                        }else{//支付失败
                            Message msg = Message.obtain();
                            msg.what = 17;
                            msg.obj= parser.getAttributeValue(null, "desc");
                            handler5.sendMessage(msg);
                        }

                    }else if ("applyid".equals(name)) {
                        String applyid = parser.getAttributeValue(null, "value");
                        // Stored whenever an applyid tag appears, whatever the Resp outcome.
                        RechargeConfig.setRechargeOrder(applyid);
                    }
                    break;
            }

            eventType = parser.next();
        }

    }


}
