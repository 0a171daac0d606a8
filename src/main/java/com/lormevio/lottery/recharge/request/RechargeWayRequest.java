/*
 * Fetches the recharge options for an amount and builds them into a RechargeData for the handler.
 * Return codes "1", "2" and "3" post the server message as 180, 181 and 189, any other non-"0"
 * code posts 183, and "0" triggers a scan of the body. In that scan a userinfo element gives the
 * real-name details and each rechargeWay element becomes an option. Item elements become bank-card
 * options built from the latest multi-card way. The finished list is posted as message 182.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BankInfo;
import com.lormevio.lottery.recharge.data.RealNameInfo;
import com.lormevio.lottery.recharge.data.RechargeData;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取充值方式接口联网
 */

public class RechargeWayRequest extends BaseErrorRunnable {

    /**
     * Sent as the only extra form field, addmoney.
     */
    private String rechargeAmount;

    public RechargeWayRequest(Context context, Handler handler, String nodeName, String rechargeAmount) {
        super(context, handler, nodeName);

        this.rechargeAmount = rechargeAmount;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> list = getParams();
        list.add(new BasicNameValuePair("addmoney", rechargeAmount));

        Logger2.log("DoRechargeWayRunnable", "请求参数：" + list.toString());

        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String ret_code, String ret_message) throws XmlPullParserException, IOException {
        super.parseBody(parser, ret_code, ret_message);

        // Template for bank-card items: it holds the latest rechargeWay whose id is "1" and stays
        // null until one is seen.
        RechargeWay way = null;

        Handler handler = getHandler();
        // Codes are compared ignoring case. Each non-"0" branch posts the server message without
        // reading the body.
        if ("1".equalsIgnoreCase(ret_code)) {
            Message message = handler.obtainMessage();
            message.what = 180;
            message.obj = ret_message;
            handler.sendMessage(message);
        } else if ("2".equalsIgnoreCase(ret_code)) {
            Message message = handler.obtainMessage();
            message.what = 181;
            message.obj = ret_message;
            handler.sendMessage(message);
        } else if ("3".equalsIgnoreCase(ret_code)) {
            Message message = handler.obtainMessage();
            message.what = 189;
            message.obj = ret_message;
            handler.sendMessage(message);
        } else if ("0".equalsIgnoreCase(ret_code)) {
            RechargeData rechargeData = new RechargeData();
            List<RechargeWay> rechargeways = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                    .next()) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // setRealNameInfo runs for each userinfo element, so a later one replaces
                        // an earlier one.
                        if ("userinfo".equals(nodeName)) {
                            RealNameInfo realInfo = new RealNameInfo();
                            realInfo.setName(parser.getAttributeValue(null, "realname"));
                            realInfo.setIdNumber(parser.getAttributeValue(null, "idcard"));
                            rechargeData.setRealNameInfo(realInfo);
                        } else if ("item".equals(nodeName)) {
                            // Items that come before any multi-card way start from a blank
                            // RechargeWay; later ones start from the template's clone(). Either
                            // way the item then gets its own BankInfo.
                            RechargeWay commonway = new RechargeWay();
                            if (way != null) {
                                commonway = (RechargeWay) way.clone();
                            }
                            BankInfo chargeBankInfo = new BankInfo();
                            chargeBankInfo.setRechargeType(parser.getAttributeValue(null, "rectype"));
                            chargeBankInfo.setName(parser.getAttributeValue(null, "name"));
                            chargeBankInfo.setBankId(parser.getAttributeValue(null, "bankcode"));
                            chargeBankInfo.setBankName(parser.getAttributeValue(null, "bankName"));
                            chargeBankInfo.setCardNo(parser.getAttributeValue(null, "cardno"));
                            String cardType = parser.getAttributeValue(null, "cardtype");
                            chargeBankInfo.setCardType(cardType);
                            // Card type "0" takes the bank id from andriod_dbankid; any other
                            // value, including a missing attribute, takes it from andriod_cbankid.
                            if ("0".equals(cardType)) {
                                chargeBankInfo
                                        .setChargeBankId(parser.getAttributeValue(null, "andriod_dbankid"));
                            } else {
                                chargeBankInfo
                                        .setChargeBankId(parser.getAttributeValue(null, "andriod_cbankid"));
                            }
                            chargeBankInfo.setLinkImg(parser.getAttributeValue(null, "linkimg"));
                            chargeBankInfo.setMobile(parser.getAttributeValue(null, "mobile"));
                            chargeBankInfo.setAuthOk(parser.getAttributeValue(null, "authOk"));
                            chargeBankInfo.setMinLimit(parser.getAttributeValue(null, "minlimit"));
                            chargeBankInfo.setMaxLimit(parser.getAttributeValue(null, "maxlimit"));
                            chargeBankInfo.setBanStatus(parser.getAttributeValue(null, "banStatus"));
                            chargeBankInfo.setBanContent(parser.getAttributeValue(null, "banContent"));

                            chargeBankInfo.setChannel(parser.getAttributeValue(null,
                                    "channel"));
                            chargeBankInfo.setProduct(parser.getAttributeValue(null,
                                    "product"));
                            chargeBankInfo.setKey(parser.getAttributeValue(null,
                                    "key"));

                            // Each item is flagged as a bank card and added in document order, so
                            // cards sit in the list where their items occur.
                            commonway.setBankInfo(chargeBankInfo);
                            commonway.setBankCard(true);
                            rechargeways.add(commonway);
                        } else if ("rechargeWay".equals(nodeName)) {
                            // The current template is saved so that a way which is not multi-card
                            // cannot replace it.
                            RechargeWay previousWay = way;
                            way = new RechargeWay();
                            way.setId(parser.getAttributeValue(null, "id"));// 充值类型,为了识别是否是那种有多张卡绑定的充值类型
                            way.setName(parser.getAttributeValue(null, "name"));// 充值名称，显示用
                            way.setRechargeType(parser.getAttributeValue(null, "rectype"));// 用于提交充值
                            way.setLink(parser.getAttributeValue(null, "link"));
                            way.setWebFlag(parser.getAttributeValue(null, "isWeb"));// 是否web充值
                            way.setSdkFlag(parser.getAttributeValue(null, "sdk"));
                            way.setAndroidHerf(parser.getAttributeValue(null, "andriodHerf"));
                            way.setAndroidBankId(parser.getAttributeValue(null, "andriod_bankid"));
                            way.setRunWay(parser.getAttributeValue(null, "runway"));
                            way.setOpenInApp(parser.getAttributeValue(null, "openInApp"));
                            way.setMinLimit(parser.getAttributeValue(null, "minlimit"));
                            way.setMaxLimit(parser.getAttributeValue(null, "maxlimit"));
                            way.setLinkImg(parser.getAttributeValue(null, "linkimg"));
                            way.setBanStatus(parser.getAttributeValue(null, "banStatus"));
                            way.setBanContent(parser.getAttributeValue(null, "banContent"));
                            way.setDebitBankId(parser.getAttributeValue(null, "andriod_dbankid"));
                            way.setCreditBankId(parser.getAttributeValue(null, "andriod_cbankid"));
                            way.setRate(parser.getAttributeValue(null, "rate"));
                            way.setDesc(parser.getAttributeValue(null, "desc"));
                            way.setChannel(parser.getAttributeValue(null, "channel"));
                            way.setProduct(parser.getAttributeValue(null, "product"));
                            way.setKey(parser.getAttributeValue(null, "key"));
                            // 非多卡类型直接加入列表；多卡类型保留，作为其后银行卡项的模板
                            if (!"1".equalsIgnoreCase(way.getId())) {
                                rechargeways.add(way);
                                way = previousWay;
                            }
                        }
                        break;
                }
            }
            // The list is set even when it is empty, so a "0" reply with no ways still posts 182
            // with an empty list.
            rechargeData.setRechargeWays(rechargeways);
            Message message = Message.obtain();
            message.obj = rechargeData;
            message.what  = 182;
            handler.sendMessage(message);
        } else {
            Message message = handler.obtainMessage();
            message.what = 183;
            message.obj = ret_message;
            handler.sendMessage(message);
        }
    }
}
