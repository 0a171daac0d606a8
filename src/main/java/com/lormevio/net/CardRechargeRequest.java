/*
 * Submits a card recharge as a UTF-8 form and records the order id the server returns. buildEntity
 * adds the amounts, card details, deal id and a fixed bank id to the base parameters, plus three
 * channel fields when a RechargeWay was given. On response code "0", parseBody walks the rest of
 * the XML for applyid tags, hands each value to RechargeConfig, then sends an empty 176 message.
 * Any other code sends message 2 with the server text.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.StringEncoder;
import com.lormevio.lottery.recharge.data.RechargeWay;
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

public class CardRechargeRequest extends ApiRequest {

    private String addMoney;

    private String tkMoney;

    private String cardNum;

    private String cardPass;

    private String dealId;

    /**
     * Optional; when null, the channel, product and key fields are left out of the form.
     */
    private RechargeWay rechargeWay;

    public CardRechargeRequest(Context context, Handler handler, String url,
            String addMoney, String tkMoney,
            String cardNum, String cardPass, String dealId, RechargeWay channel) {
        super(context, handler, url);
        this.addMoney = addMoney;
        this.tkMoney = tkMoney;
        this.tkMoney = tkMoney;
        this.cardNum = cardNum;
        this.cardPass = cardPass;
        this.dealId = dealId;
        rechargeWay = channel;
    }
    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("addmoney", addMoney));
        params.add(new BasicNameValuePair("bankid", "9009"));
        params.add(new BasicNameValuePair("tkMoney", tkMoney));
        params.add(new BasicNameValuePair("cardnum",cardNum));
        params.add(new BasicNameValuePair("cardpass", cardPass));
        params.add(new BasicNameValuePair("dealid", dealId));
        // Each RechargeWay value is passed through StringEncoder.encode and then URL-encoded again
        // by the form entity.
        if (rechargeWay != null) {
            params.add(new BasicNameValuePair("channel", StringEncoder.encode(rechargeWay.getChannel())));
            params.add(new BasicNameValuePair("product", StringEncoder.encode(rechargeWay.getProduct())));
            params.add(new BasicNameValuePair("key", StringEncoder.encode(rechargeWay.getKey())));
        }
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        super.parseBody(parser, rspCode, rspMsg);
        if (!TextUtils.isEmpty(rspCode) && rspCode.equals("0")){
            // Scanning starts from the parser's current event rather than the document start, and
            // stops only at END_DOCUMENT.
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType){
                String nodeName = parser.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        if ("applyid".equals(nodeName)){
                            // getAttributeValue returns null when the tag has no value attribute,
                            // and that null is passed on as is; each applyid tag met triggers its
                            // own setRechargeOrder call, in document order.
                            String applyId = parser.getAttributeValue(null, "value");
                            RechargeConfig.setRechargeOrder(applyId);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The success message carries no payload, so the order id reaches callers only through
            // RechargeConfig.
            getHandler().sendEmptyMessage(176);
        }else{
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = rspMsg;
            getHandler().sendMessage(msg);
        }
    }
}
