/*
 * Submits a recharge order to the add-money URL. It posts the amount, bank and card details and
 * the routing fields, plus CVV and expiry when present. The reply is read according to the pay
 * channel given at construction: each row tag yields a RechargeDingdanInfo whose filled fields
 * depend on that channel. Each one is sent to the handler as what 182 immediately, so a reply with
 * several rows sends several messages. An applyid tag's value is stored through
 * RechargeConfig.setRechargeOrder instead. A failure code is sent as what 109, with the code as a
 * number in arg1.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BankInfo;
import com.lormevio.lottery.recharge.data.RechargeDingdanInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.AppConfig;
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

/**
 * 提交充值订单
 *
 */
public class ChargeOrderRequest extends ApiRequest {

    private BankInfo bankInfo;
    /**
     * Compared as a string in parseBody; channels 11, 23, 7 and 26 each read a different set of
     * row attributes.
     */
    private String payChannel;

    public ChargeOrderRequest(Context cxt, Handler handler, BankInfo bankInfo, String payChannel) {
        super(cxt, handler, AppConfig.getInstance(cxt).getAddMoneyUrl());
        this.bankInfo = bankInfo;
        this.payChannel = payChannel;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> values = getParams();
        // Prefixing "" turns the charge value into text; a null value would be sent as the word
        // null.
        values.add(new BasicNameValuePair("addmoney", "" + bankInfo.getChargeValue()));
        values.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
        values.add(new BasicNameValuePair("cardtype", bankInfo.getCardType()));
        values.add(new BasicNameValuePair("cardno", bankInfo.getCardNo()));
        values.add(new BasicNameValuePair("mobile", bankInfo.getMobile()));
        values.add(new BasicNameValuePair("bankid", bankInfo.getChargeBankId()));
        values.add(new BasicNameValuePair("channel", bankInfo.getChannel()));
        values.add(new BasicNameValuePair("product", bankInfo.getProduct()));
        values.add(new BasicNameValuePair("key", bankInfo.getKey()));
        // CVV and valid date are added only when non-empty, so requests without them carry no such
        // keys at all rather than blank ones.
        if (!TextUtils.isEmpty(bankInfo.getCvv())) {
            values.add(new BasicNameValuePair("cvv", bankInfo.getCvv()));
        }
        if (!TextUtils.isEmpty(bankInfo.getValidDate())) {
            values.add(new BasicNameValuePair("validDate", bankInfo.getValidDate()));
        }
        Logger2.log("ChargeAddmoneyRunnable", bankInfo.toString() + ".............");

        return new UrlEncodedFormEntity(values, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message)
            throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, message);
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = message;
            // The trimmed code is parsed as an int for arg1; for example, " 1003 " gives 1003. A
            // non-numeric code throws before any message is sent.
            msg.arg1 = Integer.parseInt(code.trim());
            msg.what = 109;
            getHandler().sendMessage(msg);
        } else {
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Each row produces its own message, sent before parsing continues to the
                        // next event.
                        if ("row".equals(tagName)) {
                            RechargeDingdanInfo rechargeDingdanInfo = new RechargeDingdanInfo();
                            // 爱农
                            if ("11".equals(payChannel)) {
                                String trade_no = pullParser.getAttributeValue(null, "trade_no");
                                rechargeDingdanInfo.setTrade_no(trade_no);
                                String applyid = pullParser.getAttributeValue(null, "applyid");
                                rechargeDingdanInfo.setApplyid(applyid);
                                Logger2.log("ChargeAddmoneyRunnable", "爱农" + rechargeDingdanInfo.toString());
                            }
                            // 京东
                            else if ("23".equals(payChannel)) {
                                String applyid = pullParser.getAttributeValue(null, "applyid");
                                String amount = pullParser.getAttributeValue(null, "amount");
                                rechargeDingdanInfo.setApplyid(applyid);
                                rechargeDingdanInfo.setAmount(amount);
                                Logger2.log("ChargeAddmoneyRunnable", "京东" + applyid.toString());
                            } else if ("7".equals(payChannel)) {
                                rechargeDingdanInfo.setApplyid(pullParser.getAttributeValue(null,
                                        "applyid"));
                                rechargeDingdanInfo.setSessionToken(pullParser.getAttributeValue(
                                        null, "sessionToken"));
                                Logger2.log("ChargeAddmoneyRunnable",
                                        "盛付通" + rechargeDingdanInfo.toString());
                            } else if ("26".equals(payChannel)) {
                                String trade_no = pullParser.getAttributeValue(null, "tradeno");
                                rechargeDingdanInfo.setTrade_no(trade_no);
                                String applyid = pullParser.getAttributeValue(null, "applyid");
                                rechargeDingdanInfo.setApplyid(applyid);
                                String idcard = pullParser.getAttributeValue(null, "idcard");
                                rechargeDingdanInfo.setIdCard(idcard);
                                String realname = pullParser.getAttributeValue(null, "realname");
                                rechargeDingdanInfo.setName(realname);
                                String mobile = pullParser.getAttributeValue(null, "mobile");
                                rechargeDingdanInfo.setMobile(mobile);
                                Logger2.log("ChargeAddmoneyRunnable", "联动" + rechargeDingdanInfo.toString());
                            }
                            // A channel outside the four above still sends a RechargeDingdanInfo,
                            // with no fields set by this code.
                            Message msg = Message.obtain();
                            msg.obj = rechargeDingdanInfo;
                            msg.what = 182;
                            getHandler().sendMessage(msg);
                        } else if ("applyid".equals(tagName)) {
                            String applyid = pullParser.getAttributeValue(null, "value");
                            RechargeConfig.setRechargeOrder(applyid);
                        }
                        break;
                }
                event = pullParser.next();
            }
        }
    }
}
