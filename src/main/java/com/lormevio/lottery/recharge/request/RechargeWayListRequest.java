/*
 * Asks for the recharge route available for one card and amount, posting the amount, bank code and
 * card type. The reply's rechargeWay tag creates a RechargeWay holding its ID, name, type and ban
 * state. Each item tag creates a BankInfo that combines the constructor's amount, masked card
 * number, bank ID and card type with the limits, channel, product, key and rate from the reply.
 * The way goes to the handler as what 25; a failure code sends the server message as what 24
 * instead.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.AppConfig;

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
 * 银行支付方式列表
 *
 */
public class RechargeWayListRequest extends ApiRequest {
    /**
     * These are copied from the arguments and the BankInfo at construction, so later changes to
     * that BankInfo do not reach them. The exception is cardTypeName, which is read from bankInfo
     * during parsing.
     */
    private String amount, bankId, cardType, cardNo;
    private BankInfo bankInfo;

    public RechargeWayListRequest(Context cxt, Handler handler, String number, BankInfo bankInfo,
                                  String cardNo) {
        super(cxt, handler, AppConfig.getInstance(cxt).getRechargeRouteSingleCardUrl());
        this.bankInfo = bankInfo;
        this.cardType = bankInfo.getCardType();
        this.bankId = bankInfo.getBankId();
        this.amount = number;
        // Masked once here and stored only in masked form. It is not posted in buildEntity, but it
        // is copied into every BankInfo parsed from the reply.
        this.cardNo = AccountMasker.mask(cardNo);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> values = getParams();
        // Only the amount, bank code and card type are posted.
        values.add(new BasicNameValuePair("addmoney", amount));
        values.add(new BasicNameValuePair("bankCode", bankId));
        values.add(new BasicNameValuePair("cardtype", cardType));
        return new UrlEncodedFormEntity(values, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message)
            throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, message);
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = message;
            msg.what = 24;
            getHandler().sendMessage(msg);
        } else {
            int event = pullParser.getEventType();
            // Stays null until a rechargeWay tag arrives. Each later rechargeWay tag replaces it,
            // so only the last one is sent.
            RechargeWay way = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("rechargeWay".equals(tagName)) {
                            way = new RechargeWay();
                            way.setId(pullParser.getAttributeValue(null, "id"));
                            way.setName(pullParser.getAttributeValue(null, "name"));
                            way.setRechargeType(pullParser.getAttributeValue(null, "rectype"));
                            way.setBanStatus(pullParser.getAttributeValue(null, "banStatus"));
                            way.setBanContent(pullParser.getAttributeValue(null, "banContent"));
                        } else if ("item".equals(tagName)) {
                            BankInfo bankInfo = new BankInfo();
                            bankInfo.setChargeValue(amount);
                            bankInfo.setCardNo(cardNo);
                            bankInfo.setBankId(bankId);
                            bankInfo.setCardTypeName(this.bankInfo.getCardTypeName());
                            bankInfo.setCardType(cardType);
                            bankInfo.setRechargeType(pullParser.getAttributeValue(null, "rectype"));
                            bankInfo.setName(pullParser.getAttributeValue(null, "name"));
                            bankInfo.setBankName(pullParser.getAttributeValue(null, "bankName"));
                            // Card type "0" takes the charge bank ID from andriod_dbankid, and any
                            // other type takes it from andriod_cbankid; the attribute names are
                            // matched exactly as spelled.
                            if ("0".equals(cardType)) {
                                bankInfo.setChargeBankId(pullParser.getAttributeValue(null, "andriod_dbankid"));
                            } else {
                                bankInfo.setChargeBankId(pullParser.getAttributeValue(null, "andriod_cbankid"));
                            }
                            bankInfo.setAuthOk(pullParser.getAttributeValue(null, "authOk"));
                            bankInfo.setMinLimit(pullParser.getAttributeValue(null, "minlimit"));
                            bankInfo.setMaxLimit(pullParser.getAttributeValue(null, "maxlimit"));
                            bankInfo.setBanStatus(pullParser.getAttributeValue(null, "banStatus"));
                            bankInfo.setBanContent(pullParser.getAttributeValue(null, "banContent"));
                            bankInfo.setChannel(pullParser.getAttributeValue(null, "channel"));
                            bankInfo.setProduct(pullParser.getAttributeValue(null, "product"));
                            bankInfo.setKey(pullParser.getAttributeValue(null, "key"));
                            bankInfo.setRate(pullParser.getAttributeValue(null, "rate"));

                            // Attaches the item to the current way, so an item tag must follow a
                            // rechargeWay tag for way to be set.
                            way.setBankInfo(bankInfo);
                        }
                        break;
                }
                event = pullParser.next();
            }
            Message msg = Message.obtain();
            // obj is null when the reply contained no rechargeWay tag.
            msg.obj = way;
            msg.what = 25;
            getHandler().sendMessage(msg);
        }
    }
}
