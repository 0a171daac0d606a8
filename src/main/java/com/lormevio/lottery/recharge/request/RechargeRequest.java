/*
 * Starts a recharge: it posts the amount, the chosen card's details and fields specific to the pay
 * type as a UTF-8 form, then turns the server's reply into handler messages. The payType string
 * given to the constructor steers both halves. It decides whether the card number goes out as
 * coupon or cardno, whether mobile, handleflag or a web callback URL is added, and which result
 * object is built from the response row. A non-"0" return code is posted at once as message 2.
 * Otherwise the body is scanned, and Resp, row and applyid elements each have their own effect.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.StringEncoder;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RechargeRequest extends BaseErrorRunnable {
    private String rechargeAmount;
    private BankInfo bankInfo;
    /**
     * Pay type string. "1", "2", "7", "10" and "11" get special handling below; other values get
     * only the common fields.
     */
    private String payType;

    public RechargeRequest(Context context, Handler handler, String nodeName, String rechargeAmount, BankInfo bankInfo, String payType) {
        super(context, handler, nodeName);
        this.rechargeAmount = rechargeAmount;
        this.bankInfo = bankInfo;
        this.payType = payType;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = getParams();
        // The amount is added unconditionally, even when no bank card was given.
        NameValuePair addmoney = new BasicNameValuePair("addmoney", this.rechargeAmount);
        list.add(addmoney);

        // Card fields are sent only when a BankInfo was given. Channel, product and key pass
        // through StringEncoder before form encoding.
        if (bankInfo != null) {

            NameValuePair cardType = new BasicNameValuePair("bankCode",
                    bankInfo.getBankId());
            list.add(cardType);
            NameValuePair bankId = new BasicNameValuePair("cardtype",
                    bankInfo.getCardType());
            list.add(bankId);
            NameValuePair cardBankId = new BasicNameValuePair("bankid", bankInfo.getChargeBankId());
            list.add(cardBankId);
            // For pay type "1" the card number is sent under the name coupon instead of cardno.
            if ("1".equals(payType)) {
                NameValuePair coupon = new BasicNameValuePair("coupon", bankInfo.getCardNo());
                list.add(coupon);
            } else {
                NameValuePair cardNO = new BasicNameValuePair("cardno", bankInfo.getCardNo());
                list.add(cardNO);
            }
            // Mobile is left out for pay type "10", and for other types when it is null or empty.
            if (!"10".equals(payType) && !TextUtils.isEmpty(bankInfo.getMobile())) {
                NameValuePair mobile = new BasicNameValuePair("mobile", bankInfo.getMobile());
                list.add(mobile);
            }

            list.add(new BasicNameValuePair("channel", StringEncoder.encode(bankInfo.getChannel())));
            list.add(new BasicNameValuePair("product", StringEncoder.encode(bankInfo.getProduct())));
            list.add(new BasicNameValuePair("key", StringEncoder.encode(bankInfo.getKey())));
        }
        // These extras depend on payType alone. For "2" the handle flag is read from bankInfo, so
        // a BankInfo must be given for that type.
        if ("2".equals(payType)) {
            NameValuePair cardNO = new BasicNameValuePair("handleflag", StringEncoder.encode(bankInfo.getHandleFlag()));
            list.add(cardNO);
        } else if ("10".equals(payType)) {
            // Pay type "10" adds a web callback URL, looked up by UrlConfig from the channel
            // source in the app configuration.
            AppConfig config = AppConfig.getInstance(getContext2());
            String webcallbackUrl = UrlConfig.getSourceUrl(config.getChannelSource());
            NameValuePair cardNO = new BasicNameValuePair("webcallbackurl", webcallbackUrl);
            list.add(cardNO);
        }

        return new UrlEncodedFormEntity(list, "utf-8");

    }

    @Override
    protected void parseBody(XmlPullParser parser, String ret_code, String ret_message) throws XmlPullParserException,
            IOException {
        super.parseBody(parser, ret_code, ret_message);

        // Any code other than "0" ends parsing here. Message 2 carries the server message as obj
        // and the numeric code as arg1; for example, "3" gives arg1 3.
        if (!"0".equals(ret_code)) {
            Message message = Message.obtain();
            message.obj = ret_message;
            message.arg1 = Integer.parseInt(ret_code.trim());
            message.what = 2;
            getHandler().sendMessage(message);
            return;
        }

        // Scans every start tag to the end of the document; Resp elements are acted on only when
        // payType is "1".
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                .next()) {
            String elementName = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("Resp".equals(elementName) && "1".equals(payType)) {
                        // A Resp with code "0" and a non-empty info posts message 99 with info
                        // URL-decoded as UTF-8. An empty info posts 17 with no obj, and any other
                        // code posts 17 with the desc attribute as obj. Each case stops parsing.
                        if (parser.getAttributeValue(null, "code").equals("0")) {
                            String m = parser.getAttributeValue(null, "info");
                            if (TextUtils.isEmpty(m)) {
                                Message message = Message.obtain();
                                message.what = 17;
                                getHandler().sendMessage(message);
                                return;
                            }
                            Message message = Message.obtain();
                            message.what = 99;
                            message.obj = URLDecoder.decode(m, "UTF-8");
                            getHandler().sendMessage(message);
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = 17;
                        message.obj = parser.getAttributeValue(null, "desc");
                        getHandler().sendMessage(message);
                        return;
                    }
                    // Each row posts its own message, and parsing carries on afterwards, so
                    // several rows post several messages and a later applyid element is still
                    // stored.
                    if ("row".equals(elementName)) {
                        Message message = Message.obtain();
                        message.arg1 = Integer.parseInt(ret_code.trim());
                        // The what code depends on the card's handle flag: "2" gives 119, any
                        // other value gives 3. arg1 is the return code, which is 0 at this point
                        // because other codes returned earlier.
                        if ("2".equals(bankInfo.getHandleFlag())) {
                            message.what = 119;
                        } else {
                            message.what = 3;
                        }

                        // Row attributes are mapped into an object specific to pay type "2", "7",
                        // "10" or "11"; any other pay type posts the message with a null obj.
                        switch (payType) {
                            case "2":
                                XYKChongzhiUserinfo info = new XYKChongzhiUserinfo();
                                info.setTradCode(parser.getAttributeValue(null, "tradeno"));
                                info.setName(parser.getAttributeValue(null, "realname"));
                                info.setMercustid(parser.getAttributeValue(null, "mercustid"));
                                info.setIdCard(parser.getAttributeValue(null, "cardid"));
                                info.setPayurl(parser.getAttributeValue(null, "h5payUrl"));
                                info.setCallbackurl(parser.getAttributeValue(null, "callBackUrl"));
                                Logger2.log("RechargeBankCardRunnable", info.toString());
                                message.obj = info;
                                break;
                            case "7":
                                SFTChongzhiInfo info1 = new SFTChongzhiInfo();
                                info1.setApplyid(parser.getAttributeValue(null, "applyid"));
                                info1.setSessionToken(parser.getAttributeValue(null, "sessionToken"));
                                message.obj = info1;
                                break;
                            case "10":
                                YiBaoRechargeInfo yiBaoRechargeInfo = new YiBaoRechargeInfo();
                                yiBaoRechargeInfo.setCode(ret_code);
                                yiBaoRechargeInfo
                                        .setCustomerNo(parser.getAttributeValue(null, "customerno"));
                                yiBaoRechargeInfo
                                        .setRequestId(parser.getAttributeValue(null, "requestid"));
                                yiBaoRechargeInfo
                                        .setExternalId(parser.getAttributeValue(null, "externalid"));
                                yiBaoRechargeInfo.setAmount(parser.getAttributeValue(null, "amount"));
                                yiBaoRechargeInfo
                                        .setPayUrl(parser.getAttributeValue(null, "payurl"));
                                yiBaoRechargeInfo
                                        .setWebCallbackUrl(parser.getAttributeValue(null, "webcallbackurl"));
                                message.obj = yiBaoRechargeInfo;
                                break;
                            case "11":
                                AiNongRechargeInfo chargeInfo = new AiNongRechargeInfo();
                                chargeInfo.setTradeNo(parser.getAttributeValue(null, "trade_no"));
                                chargeInfo.setApplyId(parser.getAttributeValue(null, "applyid"));
                                message.obj = chargeInfo;
                                break;

                        }
                        getHandler().sendMessage(message);

                    } else if ("applyid".equals(elementName)) {
                        // An applyid element, wherever it appears after the code check, stores its
                        // value attribute as the recharge order through RechargeConfig.
                        RechargeConfig.setRechargeOrder(parser.getAttributeValue(null, "value"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
        }
    }
}
