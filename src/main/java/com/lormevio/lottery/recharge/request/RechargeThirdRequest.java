/*
 * Builds a third-party recharge request and parses the XML reply into Handler messages, overriding
 * BaseErrorRunnable's entity and body hooks. buildEntity posts the amount and, when a RechargeWay
 * is given, its bank id, channel, product and key, each passed through StringEncoder, as a UTF-8
 * form. parseBody first checks errcode: any value but "0" produces one message with code 109
 * carrying errdes. Otherwise it walks the reply, sends one message per "row" element with a
 * payload and code chosen by payWayId, and stores the order id, amount and time from an "applyid"
 * element in RechargeConfig.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.StringEncoder;
import com.lormevio.data.UserSession;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;
import com.lormevio.lottery.wxapi.WeiXinPayHelper.WxPayInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RechargeThirdRequest extends BaseErrorRunnable {

    /**
     * Sent as given, while the RechargeWay fields go through StringEncoder first.
     */
    private String addMoney;
    private RechargeWay rechargeWay;
    /**
     * Selects the parsing branch for each row. An id matching none of the cases still produces a
     * message that holds only arg1.
     */
    private String payWayId;

    public RechargeThirdRequest(Context context, Handler handler, String url, String addMoney, RechargeWay rechargeWay, String payWayId) {
        super(context, handler, url);
        this.addMoney = addMoney;
        this.rechargeWay = rechargeWay;
        this.payWayId = payWayId;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // The base parameters come first, and the recharge fields are appended after them.
        ArrayList<BasicNameValuePair> params = getParams();
        params.add(new BasicNameValuePair("addmoney", addMoney));
        // With a null rechargeWay, only addmoney is added to the base parameters.
        if (rechargeWay != null) {
            params.add(new BasicNameValuePair("bankid", StringEncoder.encode(rechargeWay.getAndroidBankId())));
            params.add(new BasicNameValuePair("channel", StringEncoder.encode(rechargeWay.getChannel())));
            params.add(new BasicNameValuePair("product", StringEncoder.encode(rechargeWay.getProduct())));
            params.add(new BasicNameValuePair("key", StringEncoder.encode(rechargeWay.getKey())));
        }
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String errcode, String errdes) throws XmlPullParserException, IOException {
        super.parseBody(parser, errcode, errdes);
        // On failure, errdes becomes msg.obj and the trimmed errcode becomes arg1, so " 3 " gives
        // 3. The parser is not walked at all in this case.
        if (!"0".equals(errcode)) {
            Message msg = Message.obtain();
            msg.obj = errdes;
            msg.arg1 = Integer.parseInt(errcode.trim());
            msg.what = 109;
            getHandler().sendMessage(msg);
        } else {
            // Walks from the current event to END_DOCUMENT. Every "row" start tag sends its own
            // message, so two rows produce two messages.
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is read on every event, but it is only compared inside the START_TAG
                // case.
                String tag = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        if ("row".equals(tag)) {
                            Message msg = Message.obtain();
                            // errcode must be exactly "0" to reach this point, so arg1 starts as
                            // 0. Only case "21" changes it.
                            msg.arg1 = Integer.parseInt(errcode.trim());
                            switch (payWayId) {
                                // Cases "13" and "19" run the same code: prepay_id and prepay_url
                                // go into a WxPayInfo sent as code 162.
                                case "13": {
                                    String prepay_id = parser.getAttributeValue(null, "prepay_id");
                                    WxPayInfo wxPay = new WxPayInfo();
                                    wxPay.prepayId = prepay_id;
                                    wxPay.prepayUrl = parser.getAttributeValue(null, "prepay_url");
                                    Logger2.debug("RechargeThirdRunnable", "微信支付Url = " + wxPay.prepayUrl);
                                    msg.obj = wxPay;
                                    msg.what = 162;
                                    break;
                                }
                                // Copies the timestamp, sign, nonce, prepay id, partner id,
                                // package, app id and apply id into a WxPayInfo sent as code 163.
                                case "14": {
                                    WxPayInfo wxPay = new WxPayInfo();
                                    wxPay.timeStamp = parser.getAttributeValue(null, "timestamp");
                                    wxPay.sign = parser.getAttributeValue(null, "sign");
                                    wxPay.nonceStr = parser.getAttributeValue(null, "noncestr");
                                    wxPay.prepayId = parser.getAttributeValue(null, "prepayid");
                                    wxPay.partnerId = parser.getAttributeValue(null, "partnerid");
                                    wxPay.packageValue = parser.getAttributeValue(null, "package");
                                    wxPay.appId = parser.getAttributeValue(null, "appid");
                                    wxPay.applyId = parser.getAttributeValue(null, "applyid");
                                    msg.obj = wxPay;
                                    msg.what = 163;
                                    break;
                                }
                                // Sends the raw payParam attribute as code 190.
                                case "25":
                                case "24": {
                                    String payParam = parser.getAttributeValue(null, "payParam");
                                    msg.obj = payParam;
                                    msg.what = 190;
                                    break;
                                }
                                case "21":

                                {
                                    // arg1 marks which value is in obj. A non-empty prepay_url
                                    // gives arg1 = 1 with the URL as obj. Otherwise arg1 = 0 with
                                    // payParam as obj, which may be null.
                                    String url = parser.getAttributeValue(null, "prepay_url");
                                    boolean isEmpty = TextUtils.isEmpty(url);
                                    String payParam = parser.getAttributeValue(null, "payParam");
                                    msg.arg1 = isEmpty ? 0 : 1;
                                    msg.obj = isEmpty ? payParam : url;
                                    msg.what = 164;
                                    break;
                                }
                                case "19":
                                    {
                                        String prepay_id = parser.getAttributeValue(null, "prepay_id");
                                        WxPayInfo wxPay = new WxPayInfo();
                                        wxPay.prepayId = prepay_id;
                                        wxPay.prepayUrl = parser.getAttributeValue(null, "prepay_url");
                                        Logger2.debug("RechargeThirdRunnable", "微信支付Url = " + wxPay.prepayUrl);
                                        msg.obj = wxPay;
                                        msg.what = 162;
                                        break;
                                    }
                                // These four ids send payParam as code 164 with arg1 left at 0,
                                // the same shape as case "21" when it has no URL.
                                case "15":
                                case "20":
                                case "17":
                                case "18": {
                                    String payParam = parser.getAttributeValue(null, "payParam");
                                    Logger2.debug("RechargeThirdRunnable", "支付宝Url = " + payParam);
                                    msg.obj = payParam;
                                    msg.what = 164;
                                    break;
                                }
                                // Packs the reply into a UserSession through setters whose names
                                // differ from the attributes: tokenid goes to sessionId, appid to
                                // email, sign to phone, services to userId and applyid to
                                // nickName. The receiver of code 179 has to read them back through
                                // the matching getters.
                                case "22": {
                                    UserSession session = new UserSession();
                                    String s_token = parser.getAttributeValue(null, "tokenid");
                                    session.setSessionId(s_token);
                                    session.setEmail(parser.getAttributeValue(null, "appid"));
                                    session.setPhone(parser.getAttributeValue(null, "sign"));
                                    session.setUserId(parser.getAttributeValue(null, "services"));
                                    session.setNickName(parser.getAttributeValue(null, "applyid"));
                                    msg.obj = session;
                                    msg.what = 179;
                                    break;
                                }
                            }
                            // Sent after the switch, so it also goes out when payWayId matches no
                            // case.
                            getHandler().sendMessage(msg);
                        } else if ("applyid".equals(tag)) {
                            // Each attribute is stored only if it is non-empty, so a missing
                            // amount or datetime does not write to RechargeConfig.
                            String applyId = parser.getAttributeValue(null, "value");
                            String applyAmount = parser.getAttributeValue(null, "amount");
                            String dateTime = parser.getAttributeValue(null, "datetime");
                            if (!TextUtils.isEmpty(applyId)) {
                                RechargeConfig.setRechargeOrder(applyId);
                            }
                            if (!TextUtils.isEmpty(applyAmount)) {
                                RechargeConfig.setRechargeMoney(applyAmount);
                            }
                            if (!TextUtils.isEmpty(dateTime)) {
                                RechargeConfig.setRechargeTime(dateTime);
                            }
                        }
                    }
                }
                // There is no early exit: the loop always reads to the end of the document, even
                // after a row has been sent.
                event = parser.next();
            }
        }
    }
}
