/*
 * Sends the confirmation step of a recharge: the order id, the user's verification code and card
 * details go out as a UTF-8 form, and the server's answer goes to the handler. buildEntity picks a
 * set of fields by the recharge type given to the constructor, taking order data from the
 * RechargeDingdanInfo and card data from the BankInfo. parseBody wraps the return code and message
 * in a ChargeComfinData, adds any applyid found in the response and posts it as message 176.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BankInfo;
import com.lormevio.data.ChargeComfinData;
import com.lormevio.lottery.recharge.data.RechargeDingdanInfo;
import com.lormevio.net.BaseErrorRunnable;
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

public class PaymentConfirmRequest extends BaseErrorRunnable {

    private RechargeDingdanInfo dingdanInfo;
    private BankInfo bankInfo;
    private String verifyCode;
    /**
     * Recharge type string. Only "7", "23", "11" and "26" add fields in buildEntity; any other
     * value posts only what getParams() supplies.
     */
    private String type;

    public PaymentConfirmRequest(Context context, Handler handler, String nodeName, RechargeDingdanInfo dingdanInfo, BankInfo bankInfo, String verifyCode, String rechargeType) {
        super(context, handler, nodeName);
        this.dingdanInfo = dingdanInfo;
        this.bankInfo = bankInfo;
        this.verifyCode = verifyCode;
        this.type = rechargeType;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {

        // Type-specific fields are appended to the list from getParams(), so they follow whatever
        // that call puts first.
        ArrayList<NameValuePair> list = getParams();
        // Type "7" confirms with the applyid and sessionToken held in the order info, plus the
        // card number and bank code.
        if ("7".equals(type)) {
            NameValuePair applyid = new BasicNameValuePair("applyid", dingdanInfo.getApplyid());
            list.add(applyid);
            NameValuePair verifycode = new BasicNameValuePair("verifycode", verifyCode);
            list.add(verifycode);
            NameValuePair sessionToken = new BasicNameValuePair("sessionToken",
                    dingdanInfo.getSessionToken());
            list.add(sessionToken);
            NameValuePair cardNo = new BasicNameValuePair("cardno", bankInfo.getCardNo());
            list.add(cardNo);
            NameValuePair bankCode = new BasicNameValuePair("bankCode", bankInfo.getBankId());
            list.add(bankCode);

        } else if ("23".equals(type)) {
            NameValuePair addmoney = new BasicNameValuePair("addmoney", bankInfo.getChargeValue());
            list.add(addmoney);
            NameValuePair applyid = new BasicNameValuePair("applyid", dingdanInfo.getApplyid());
            list.add(applyid);
            NameValuePair bankcode = new BasicNameValuePair("bankCode", bankInfo.getBankId());
            list.add(bankcode);
            NameValuePair cardno = new BasicNameValuePair("cardno", bankInfo.getCardNo());
            list.add(cardno);
            NameValuePair mobile = new BasicNameValuePair("mobile", bankInfo.getMobile());
            list.add(mobile);
            NameValuePair cardType = new BasicNameValuePair("cardtype", bankInfo.getCardType());
            list.add(cardType);
            NameValuePair verifycode = new BasicNameValuePair("verifycode", verifyCode);

            list.add(verifycode);
            if (!TextUtils.isEmpty(bankInfo.getCvv())) {
                BasicNameValuePair cvv = new BasicNameValuePair("cvv", bankInfo.getCvv());
                list.add(cvv);
            }
            if (!TextUtils.isEmpty(bankInfo.getValidDate())) {
                BasicNameValuePair validDate = new BasicNameValuePair("validDate", bankInfo.getValidDate());
                list.add(validDate);
            }
        } else if ("11".equals(type)) {
            NameValuePair sftOrderNo = new BasicNameValuePair("sftOrderNo",
                    dingdanInfo.getTrade_no());
            list.add(sftOrderNo);
            NameValuePair applyid = new BasicNameValuePair("applyid", dingdanInfo.getApplyid());
            list.add(applyid);
            NameValuePair verifycode = new BasicNameValuePair("verifycode", verifyCode);
            list.add(verifycode);
        } else if ("26".equals(type)) {
            NameValuePair addmoney = new BasicNameValuePair("addmoney", bankInfo.getChargeValue() + "");
            list.add(addmoney);
            NameValuePair bankcode = new BasicNameValuePair("bankCode", bankInfo.getBankId());
            list.add(bankcode);
            NameValuePair cardtype = new BasicNameValuePair("cardtype", bankInfo.getCardType());
            list.add(cardtype);
            NameValuePair bankid = new BasicNameValuePair("bankid", bankInfo.getChargeBankId());
            list.add(bankid);
            NameValuePair cardno = new BasicNameValuePair("cardno", bankInfo.getCardNo());
            list.add(cardno);
            NameValuePair tradeno = new BasicNameValuePair("tradeno", dingdanInfo.getTrade_no());
            list.add(tradeno);
            NameValuePair applyid = new BasicNameValuePair("applyid", dingdanInfo.getApplyid());
            list.add(applyid);
            NameValuePair verifycode = new BasicNameValuePair("verifycode", verifyCode);
            list.add(verifycode);
            NameValuePair mobile = new BasicNameValuePair("mobile", bankInfo.getMobile());
            list.add(mobile);
        }

        // All fields, including the verification code, are URL-encoded as UTF-8 in the form body.
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String ret_code, String ret_message) throws XmlPullParserException, IOException {
        super.parseBody(parser, ret_code, ret_message);

        // The result object gets its code and message before scanning, so it is still posted when
        // the body has no row element; applyid is then left unset.
        ChargeComfinData data = new ChargeComfinData();
        data.setCode(ret_code);
        data.setDes(ret_message);

        // Scans from the parser's current event to the end of the document. Each "row" start tag
        // overwrites applyid, so with several rows the last one wins.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                .next()) {
            String nodeName = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(nodeName)) {
                        String chargeorderno = parser.getAttributeValue(null,
                                "applyid");
                        data.setApplyid(chargeorderno);
                        Logger2.log("PaymentConfirmRunnable", "订单号：" + chargeorderno);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
        }

        // Message 176 is sent whatever the code value, so the handler must check arg1 or the
        // data's code to tell success from failure.
        Message message = Message.obtain();
        message.obj = data;
        // arg1 holds the numeric code; for example " 0 " trims to 0. A code that is not an integer
        // makes parseInt throw NumberFormatException before anything is sent.
        message.arg1 = Integer.parseInt(ret_code.trim());
        message.what = 176;
        getHandler().sendMessage(message);
    }

}
