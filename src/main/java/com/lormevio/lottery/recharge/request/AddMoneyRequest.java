/*
 * Posts a top-up amount, together with a verifycode chosen from the payment type, and parses the
 * XML reply into an LDBankData. On a failure code the server message goes to the handler as what
 * 2. Otherwise every start tag is checked: alert gives the fee rate and real amount, userinfo
 * gives the user's name and ID, and each row gives one BankInfo. For each row, the charge bank ID,
 * limits, channel, product and key come from the RechargeWay passed to the constructor, not from
 * the reply. The result goes out as what 184, with the payment type as an int in arg2.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.net.ApiRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddMoneyRequest extends ApiRequest {

    private String amount;
    /**
     * Supplies the per-row values in parseBody, so it must be non-null whenever the reply contains
     * row tags.
     */
    private RechargeWay rechargeWay;
    /**
     * Selects the verifycode in buildEntity. It is also parsed as an int for arg2 of the success
     * message, so it must be a decimal integer whenever the call succeeds.
     */
    private String payType;

    public AddMoneyRequest(Context context, Handler handler, String request, String amount, String payType,
                           RechargeWay rechargeway) {
        super(context, handler, request);
        this.amount = amount;
        this.rechargeWay = rechargeway;
        this.payType = payType;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Appends to the list returned by getParams; the amount is sent exactly as given, under
        // addmoney.
        List<NameValuePair> values = getParams();
        values.add(new BasicNameValuePair("addmoney", amount));
        // Maps payType to verifycode as follows: 2→0, 7→2, 10→3, 11→4 and 1→5. Any other value,
        // including null, sends no verifycode at all, because each test calls equals on the
        // literal.
        if ("2".equals(payType)) {
            values.add(new BasicNameValuePair("verifycode", "0"));
        } else if ("7".equals(payType)) {
            values.add(new BasicNameValuePair("verifycode", "2"));
        } else if ("10".equals(payType)) {
            values.add(new BasicNameValuePair("verifycode", "3"));
        } else if ("11".equals(payType)) {
            values.add(new BasicNameValuePair("verifycode", "4"));
        } else if ("1".equals(payType)) {
            values.add(new BasicNameValuePair("verifycode", "5"));
        }
        return new UrlEncodedFormEntity(values, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message)
            throws XmlPullParserException, IOException {
        // The superclass's parseBody runs first for every reply, including failed ones.
        super.parseBody(pullParser, code, message);
        // Any code other than exactly "0", including null, counts as failure. The message text is
        // handed to the handler and parsing stops.
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = message;
            getHandler().sendMessage(msg);
            return;
        }
        // Parsing starts from the parser's current event, so nothing before that point is
        // examined.
        int event = pullParser.getEventType();
        LDBankData ldBankData = new LDBankData();
        // Walks events up to the end of the document and acts only on START_TAG. The tag name is
        // read on every pass, but it is used only inside the START_TAG case.
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("alert".equals(tagName)) {
                        // handrate is trimmed and parsed as a double. If the attribute is absent
                        // (getAttributeValue returns null) or is not numeric, an exception ends
                        // the parse and no handler message is sent.
                        String handrate = pullParser.getAttributeValue(null, "handrate").trim();
                        ldBankData.setRate(Double.parseDouble(handrate));
                        String realMoney = pullParser.getAttributeValue(null, "money");
                        ldBankData.setRealMoney(realMoney);
                    } else if ("row".equals(tagName)) {
                        BankInfo bankInfo = new BankInfo();
                        bankInfo.setBankId(pullParser.getAttributeValue(null, "bankid"));
                        bankInfo.setBankName(pullParser.getAttributeValue(null, "bankname"));
                        bankInfo.setCardNo(pullParser.getAttributeValue(null, "cardno"));
                        bankInfo.setCardTypeName(pullParser.getAttributeValue(null, "cardtypename"));
                        bankInfo.setLinkImg(pullParser.getAttributeValue(null, "linkimg"));
                        bankInfo.setUserPayId(pullParser.getAttributeValue(null, "userpayid"));
                        bankInfo
                                .setHasProtocol(pullParser.getAttributeValue(null,
                                        "hasProtocol"));
                        bankInfo.setMobile(pullParser.getAttributeValue(null, "mobile"));
                        // A cardtype of "0" selects the RechargeWay's debit bank ID. Every other
                        // value, including a missing attribute, selects the credit bank ID.
                        final String cardType = pullParser.getAttributeValue(null, "cardtype");
                        bankInfo.setCardType(cardType);
                        if ("0".equals(cardType)) {
                            bankInfo.setChargeBankId(rechargeWay.getDebitBankId());
                        } else {
                            bankInfo.setChargeBankId(rechargeWay.getCreditBankId());
                        }
                        bankInfo.setMinLimit(rechargeWay.getMinLimit());
                        bankInfo.setMaxLimit(rechargeWay.getMaxLimit());
                        bankInfo.setChannel(rechargeWay.getChannel());
                        bankInfo.setProduct(rechargeWay.getProduct());
                        bankInfo.setKey(rechargeWay.getKey());

                        // Cards are added in the order their rows appear in the reply.
                        ldBankData.addBankInfo(bankInfo);
                    } else if ("userinfo".equals(tagName)) {
                        String realname = pullParser.getAttributeValue(null, "realname");
                        ldBankData.setUserName(realname);
                        String userId = pullParser.getAttributeValue(null, "idcard");
                        ldBankData.setUserId(userId);
                    }
                    break;
            }
            event = pullParser.next();
        }
        Message msg = Message.obtain();
        msg.obj = ldBankData;
        // arg2 carries payType as a number (for example, "7" becomes 7), so the receiver gets the
        // payment type together with the parsed data.
        msg.arg2 = Integer.parseInt(payType);
        msg.what = 184;
        getHandler().sendMessage(msg);
    }
}
