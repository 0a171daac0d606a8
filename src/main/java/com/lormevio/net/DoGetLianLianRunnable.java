/*
 * Sends bank-card requests: list bound cards, look up a card's type, obtain a recharge
 * application, or delete a bound card. The constructors store the inputs, and initRequest picks
 * the endpoint. buildEntity builds a form for the card requests or a larger one for recharge, with
 * channel fields only when a RechargeWay is given. parseStream reads JSON for the card types and
 * XML for CHARGEINFO, and posts results to the handler passed to the constructor as integer
 * message codes. Values come from the shared AppConfig, and the recharge order number goes to
 * RechargeConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.StringEncoder;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 连连银行会话控制类
 */
public class DoGetLianLianRunnable extends ApiRequest {

    // 请求类型
    public enum RQTYPE {
        //绑定卡列表
        LIST,
        //卡类型
        CARDTYPE,
        //获取充值申请单号，需要字段
        CHARGEINFO,
        //删除绑定卡
        DELETECARD
    }

    /**
     * True only for CHARGEINFO; it selects the recharge form in buildEntity.
     */
    private boolean isChargeInfo = false;
    /**
     * parseStream branches on this; a null type skips URL setup in initRequest.
     */
    private RQTYPE requestType;

    private String coupon;
    private String cardType;
    /**
     * Sent for DELETECARD and CHARGEINFO, and returned as msg.obj when a delete succeeds.
     */
    private String dealId;
    private String addMoney;

    /**
     * Holds parsed card fields. LIST fills all four, while CARDTYPE fills only the bank name and
     * card type.
     */
    public class AgreementInfo {
        private String cardNo; // 银行卡号
        private String cardType; // 卡类型
        private String bankName; // 银行卡名称
        private String noAgree; // 签约唯一标识

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardNo() {
            return this.cardNo;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardType() {
            return this.cardType;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankName() {
            return this.bankName;
        }

        public void setNoAgree(String noAgree) {
            this.noAgree = noAgree;
        }

        public String getNoAgree() {
            return this.noAgree;
        }
    }

    /**
     * Leaves rechargeWay null, so a recharge form built this way has no channel, product or key
     * fields.
     */
    public DoGetLianLianRunnable(Context context,
                                 Handler mAgreementHandler,
                                 RQTYPE rqType,
                                 String mCoupon,
                                 String mCardType,
                                 String mDealId,
                                 String mAddMoney) {
        super(context, mAgreementHandler, null);
        this.requestType = rqType;
        this.coupon = mCoupon;
        this.cardType = mCardType;
        this.dealId = mDealId;
        this.addMoney = mAddMoney;

        initRequest(rqType);
    }

    private RechargeWay rechargeWay;

    public DoGetLianLianRunnable(Context context, Handler mAgreementHandler, RQTYPE rqType, String mCoupon, String mCardType, String mDealId, String mAddMoney, RechargeWay rechargeWay) {
        super(context, mAgreementHandler, null);
        this.requestType = rqType;
        this.coupon = mCoupon;
        this.cardType = mCardType;
        this.dealId = mDealId;
        this.addMoney = mAddMoney;
        this.rechargeWay = rechargeWay;
        initRequest(rqType);
    }

    /**
     * Changes only the URL and isChargeInfo; requestType keeps its constructor value. A null type
     * returns before setUrl, and an unknown type sets an empty URL.
     */
    public void initRequest(RQTYPE rqType) {
        String url = "";
        if (null == rqType) {
            return;
        }

        switch (rqType) {
            // LIST leaves isChargeInfo at its default of false.
            case LIST:
                url = AppConfig.getInstance(getContext2()).getAgreeBankListUrl();
                break;
            case CARDTYPE:
                url = AppConfig.getInstance(getContext2()).getBankInfoUrl();
                isChargeInfo = false;
                break;
            case CHARGEINFO:
                isChargeInfo = true;
                url = AppConfig.getInstance(getContext2()).getAddMoneyBUrl();
                break;
            case DELETECARD:
                url = AppConfig.getInstance(getContext2()).getUnagreeBankUrl();
                isChargeInfo = false;
                break;
            default:
                break;
        }

        setUrl(url);
    }

    /**
     * Only "3" maps to the first id; any other value, null included, maps to the second.
     */
    private String getBankId(String cardType) {
        return "3".equals(cardType) ? "2053" : "2052";
    }

    // 日志中隐藏令牌和密钥
    private static String toLogString(List<NameValuePair> params) {
        List<String> entries = new ArrayList<>();
        for (NameValuePair pair : params) {
            boolean hidden = "accesstoken".equals(pair.getName()) || "key".equals(pair.getName());
            entries.add(pair.getName() + "=" + (hidden ? "***" : pair.getValue()));
        }
        return entries.toString();
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        UrlEncodedFormEntity formEntity;
        if (!isChargeInfo) {
            List<NameValuePair> params = new ArrayList<>();
            String accessToken = AppConfig.getInstance(getContext2()).getAtlToken();
            String appId = AppConfig.getInstance(getContext2()).getAtlAppId();
            // CARDTYPE adds coupon, DELETECARD adds dealid, and LIST adds neither before the
            // shared fields.
            if (requestType == RQTYPE.CARDTYPE) {
                params.add(new BasicNameValuePair("coupon", coupon));
            } else if (requestType == RQTYPE.DELETECARD) {
                params.add(new BasicNameValuePair("dealid", dealId));
            }

            params.add(new BasicNameValuePair("accesstoken", accessToken));
            params.add(new BasicNameValuePair("appid", appId));
            params.add(new BasicNameValuePair("signtype", "1"));
            params.add(new BasicNameValuePair("logintype", "1"));
            params.add(new BasicNameValuePair("appversion", Utility.getVersionCode(getContext2()) + ""));
            params.add(new BasicNameValuePair("source", AppConfig.getInstance(getContext2()).getChannelSource()));
            Logger2.debug("DoGetLianLianRunnable", toLogString(params));
            formEntity = new UrlEncodedFormEntity(params, "utf-8");
        } else {
            // 充值
            List<NameValuePair> params = new ArrayList<>();
            String accesstoken = AppConfig.getInstance(getContext2()).getAtlToken();
            String appid = AppConfig.getInstance(getContext2()).getAtlAppId();
            params.add(new BasicNameValuePair("accesstoken", accesstoken));
            params.add(new BasicNameValuePair("appid", appid));
            params.add(new BasicNameValuePair("addmoney", addMoney));
            params.add(new BasicNameValuePair("coupon", coupon));
            params.add(new BasicNameValuePair("cardtype", cardType));// 卡类型
            params.add(new BasicNameValuePair("dealid", dealId));
            params.add(new BasicNameValuePair("bankid", getBankId(cardType)));
            // 默认都传1
            params.add(new BasicNameValuePair("signtype", "1"));
            params.add(new BasicNameValuePair("logintype", "1"));
            params.add(new BasicNameValuePair("appversion", Utility.getVersionCode(getContext2()) + ""));
            params.add(new BasicNameValuePair("source", AppConfig.getInstance(getContext2()).getChannelSource()));
            if (rechargeWay != null) {
                // Each channel value goes through StringEncoder before the form applies its own
                // UTF-8 URL encoding.
                params.add(new BasicNameValuePair("channel", StringEncoder.encode(rechargeWay.getChannel())));
                params.add(new BasicNameValuePair("product", StringEncoder.encode(rechargeWay.getProduct())));
                params.add(new BasicNameValuePair("key", StringEncoder.encode(rechargeWay.getKey())));
            }
            Logger2.debug("DoGetLianLianRunnable", toLogString(params));
            formEntity = new UrlEncodedFormEntity(params, "utf-8");
        }

        return formEntity;
    }

    @Override
    protected void parseStream(InputStream inputStream) throws XmlPullParserException, IOException {
        // For CHARGEINFO the JSON block is skipped, so retCode stays "" and jsonObject stays null,
        // and the stream is left unread for the XML parser.
        String retCode = "";
        JSONObject jsonObject = null;
        try {
            // The whole body is joined line by line with the line breaks dropped, and is read with
            // the platform default charset.
            if (RQTYPE.LIST == requestType || RQTYPE.CARDTYPE == requestType || RQTYPE.DELETECARD == requestType) {
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String itemStr = bufferedReader.readLine();
                while (itemStr != null) {
                    sb.append(itemStr);
                    itemStr = bufferedReader.readLine();
                }
                String jsonStr = sb.toString();
                Logger2.info("DoGetLianLianRunnable", "jsonStr=" + jsonStr);

                jsonObject = new JSONObject(jsonStr);
                // A missing ret_code throws JSONException, which the catch below logs before it
                // reports the failure as message 2.
                retCode = jsonObject.getString("ret_code");
                Logger2.info("DoGetLianLianRunnable", "retCode=" + retCode);
            }

            // One message serves the JSON branches; CHARGEINFO obtains a fresh one for each send.
            Message msg = Message.obtain();
            // A null requestType throws here and is likewise reported.
            switch (requestType) {
                case LIST: {
                    // 已绑定银行卡列表
                    List<AgreementInfo> mList = new ArrayList<>();
                    // "0000" sends 96 with the list, "3007" sends 96 with a null obj, and any
                    // other code sends 100.
                    if ("0000".equals(retCode)) {
                        // A missing agreement_list or a missing card field throws, so the handler
                        // then gets no list message.
                        JSONArray agreementList = jsonObject.getJSONArray("agreement_list");
                        for (int i = 0; i < agreementList.length(); i++) {
                            // opt(i) is cast directly. An element that is not an object throws,
                            // and no partial list is sent.
                            JSONObject bankInfo = (JSONObject) agreementList.opt(i);
                            AgreementInfo ai = new AgreementInfo();
                            ai.setBankName(bankInfo.getString("bank_name"));
                            ai.setCardNo(bankInfo.getString("card_no"));
                            ai.setCardType(bankInfo.getString("card_type"));
                            ai.setNoAgree(bankInfo.getString("no_agree"));
                            mList.add(ai);
                        }
                        msg.what = 96;
                        msg.obj = mList;

                        getHandler().sendMessage(msg);

                    } else if ("3007".equals(retCode)) {
                        msg.what = 96;
                        msg.obj = null;

                        getHandler().sendMessage(msg);
                    } else {
                        msg.what = 100;

                        getHandler().sendMessage(msg);
                    }

                }
                break;
                case CARDTYPE: {
                    // 获取银行卡类型
                    Logger2.info("DoGetLianLianRunnable", "CARDTYPE");
                    Logger2.info("DoGetLianLianRunnable", "retCode = " + retCode);
                    // "-1" sends 97, "0" sends 101, and any other code, "0000" included, counts as
                    // success and sends 98.
                    if ("-1".equals(retCode)) {
                        // 银行卡类型错误
                        msg.what = 97;
                        getHandler().sendMessage(msg);
                    } else if ("0".equals(retCode)) {
                        // 不支持卡类型
                        msg.what = 101;
                        getHandler().sendMessage(msg);
                    } else {
                        // 获取银行卡类型成功
                        AgreementInfo ai = new AgreementInfo();
                        ai.setBankName(jsonObject.getString("bank_name"));
                        ai.setCardType(jsonObject.getString("card_type"));
                        msg.what = 98;
                        msg.obj = ai;
                        getHandler().sendMessage(msg);
                    }
                }
                break;
                case CHARGEINFO: {
                    Logger2.info("DoGetLianLianRunnable", "CHARGEINFO");
                    // The stream is parsed in place as XML. Event 1 is END_DOCUMENT and event 2 is
                    // START_TAG.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(inputStream, "utf-8");
                    // If the document ends without a Resp tag, the loop finishes and no message is
                    // sent.
                    parseLoop:
                    for (int auth = parser.getEventType(); 1 != auth; auth = parser.next()) {
                        String typeName = parser.getName();
                        Logger2.debug("DoGetLianLianRunnable", "lian lian typeName=" + typeName);
                        switch (auth) {
                            case 2: // XmlPullParser.START_TAG
                            {
                                Logger2.debug("DoGetLianLianRunnable", "lian lian START_TAG=" + typeName);
                                // Parsing stops at Resp, so an applyid tag counts only if it comes
                                // before it.
                                if ("Resp".equals(typeName)) {
                                    Logger2.debug("DoGetLianLianRunnable", "lian lian Resp=" + typeName);
                                    Logger2.debug("DoGetLianLianRunnable", "lian lian code value =" + parser.getAttributeValue(null, "code"));
                                    // A Resp with no code attribute gives null here, which throws
                                    // and goes to the catch.
                                    if (parser.getAttributeValue(null, "code").equals("0")) {
                                        // 解析成功
                                        Logger2.debug("DoGetLianLianRunnable", "lian lian code=" + typeName);
                                        String mValue = parser.getAttributeValue(null, "info");
                                        Logger2.debug("DoGetLianLianRunnable", "lian lian minfo=" + mValue);
                                        // Code "0" with an empty info sends the failure code 0x11
                                        // with a null obj, while an explicit failure sends the
                                        // desc text.
                                        if (TextUtils.isEmpty(mValue)) {
                                            msg = Message.obtain();
                                            msg.what = 0x11;
                                            getHandler().sendMessage(msg);
                                        } else {
                                            msg = Message.obtain();
                                            msg.what = 0x63;
                                            // info is URL-decoded as UTF-8 before it is handed
                                            // over.
                                            msg.obj = URLDecoder.decode(mValue, "UTF-8");
                                            getHandler().sendMessage(msg);
                                        }
                                    } else {
                                        // 解析错误
                                        msg = Message.obtain();
                                        msg.what = 0x11;
                                        msg.obj = parser.getAttributeValue(null, "desc");
                                        getHandler().sendMessage(msg);
                                    }
                                    // 收到 Resp 后结束解析
                                    break parseLoop;
                                } else if ("applyid".equals(typeName)) {
                                    // 获取充值申请单号
                                    RechargeConfig.setRechargeOrder(parser.getAttributeValue(null, "value"));
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
                break;
                case DELETECARD: {
                    // 删除绑定银行卡
                    if ("0000".equals(retCode)) {
                        // dealId lets the handler tell which card was removed.
                        msg.what = 102;
                        msg.obj = dealId;
                        getHandler().sendMessage(msg);
                    } else {
                        msg.what = 103;
                        // On failure, obj carries ret_msg. A missing ret_msg throws, and the
                        // catch below reports the failure as message 2.
                        if (null != jsonObject) {
                            msg.obj = jsonObject.getString("ret_msg");
                        }

                        getHandler().sendMessage(msg);
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any parse or I/O failure ends here; it is logged and reported to the handler as
            // message 2, like a failed request.
            Logger2.error("DoGetLianLianRunnable", e.toString());
            onException("unCachedException", e);
        }
    }
}
