/*
 * Posts a withdrawal with realName, tkMoney and tkType fixed at 0. On reply code "0" it scans
 * forward to the first row element and copies that row's attributes into a TikuanJingduData, which
 * it sends as message 176. Any other code sends message 1 with desc.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.TikuanJingduData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WithdrawRequest extends ApiRequest {
    private String realName;
    /**
     * Kept as the caller's string and sent unchanged; no amount is parsed or checked in this
     * class.
     */
    private String money;

    public WithdrawRequest(Context context, Handler handler, String baseUrl, String realName, String money) {
        super(context, handler, baseUrl);
        this.realName = realName;
        this.money = money;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException{

        List params = getParams();
        params.add(new BasicNameValuePair("realName", realName));
        params.add(new BasicNameValuePair("tkMoney", money));
        params.add(new BasicNameValuePair("tkType", "0"));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        if (!TextUtils.isEmpty(code) && "0".equals(code)) {
            // Scanning starts at the event where the base parseBody left the parser.
            int eventType = parser.getEventType();
            // If code is "0" but the reply has no row, the loop reaches END_DOCUMENT and no
            // message is sent.
            while (XmlPullParser.END_DOCUMENT != eventType){
                String pName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("row".equals(pName)) {
                            TikuanJingduData item = new TikuanJingduData();
                            item.setCashid(parser.getAttributeValue(null, "cashid"));
                            item.setMoney(parser.getAttributeValue(null, "money"));
                            item.setRate(parser.getAttributeValue(null, "rate"));
                            item.setCashdate(parser.getAttributeValue(null, "cashdate"));
                            item.setMemo(parser.getAttributeValue(null, "memo"));
                            // The attribute cconfdate feeds setChisconfdate; the other attributes
                            // go to setters of matching names.
                            item.setChisconfdate(parser.getAttributeValue(null, "cconfdate"));
                            item.setCpredicttime(parser.getAttributeValue(null, "cpredicttime"));
                            item.setState(parser.getAttributeValue(null, "state"));
                            item.setSuccess(parser.getAttributeValue(null, "success"));
                            // The method returns right after this send, so the rest of the
                            // document is left unread.
                            Message msg = Message.obtain();
                            msg.obj = item;
                            msg.what = 176;
                            getHandler().sendMessage(msg);
                            // only the first row is reported
                            return;
                        }
                    }
                    // Start tags other than row fall through to here and simply move on to the
                    // next event.
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } else{
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 1;
            getHandler().sendMessage(msg);
        }
    }
}
