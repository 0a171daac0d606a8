/*
 * Posts a bet form with hid, gid, bnum and an optional pair of red packet fields. Code "0" sends
 * message 40 with no payload. Any other code sends message 41 with an error text taken from the
 * parser.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 投注请求
 */

public class LotteryBetRequest extends ApiRequest {

    private String gid;
    private String hid;
    private String betNum;
    private String redPacketId;
    private String redPacketMoney;

    public LotteryBetRequest(Context context, Handler handler, String baseUrl, String gid, String hid, String betNum, String redPacketId, String redPacketMoney) {
        super(context, handler, baseUrl);
        this.gid = gid;
        this.hid = hid;
        this.betNum = betNum;
        this.redPacketId = redPacketId;
        this.redPacketMoney = redPacketMoney;
    }


    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException{

        List params = getParams();
        params.add(new BasicNameValuePair("hid", hid));
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("bnum", betNum));
        // Both red packet values must be non-empty. If either one is missing, neither is sent, so
        // an id is never posted without its amount.
        if(!TextUtils.isEmpty(redPacketId)&&!TextUtils.isEmpty(redPacketMoney)){
            params.add(new BasicNameValuePair("cupacketid", redPacketId));
            params.add(new BasicNameValuePair("redpacket_money", redPacketMoney));
        }
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        if (!TextUtils.isEmpty(code) && code.equals("0")) {
            Message msg = Message.obtain();
            msg.what = 40;
            getHandler().sendMessage(msg);
        }
        else {
            Message msg = Message.obtain();
            msg.what = 41;
            // The text comes from the desc attribute of the parser's current position after the
            // base parseBody, not from the desc argument. It therefore depends on where that
            // method leaves the parser.
            msg.obj = parser.getAttributeValue(null, "desc");
            getHandler().sendMessage(msg);
        }
    }
}
