/*
 * Parses a prize list response. A rows tag fills one OrderData and posts it at once as message 71,
 * and each row tag becomes a TeamData collected in a list. When the document ends, the list is
 * posted as 73 if the request was marked last, or 72 otherwise. The request body is the base
 * class's parameters, UTF-8 form-encoded.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.OrderData;
import com.lormevio.data.TeamData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrizeListRequest extends ApiRequest {
    /**
     * Only selects the final message code: 73 when true, 72 when false.
     */
    private boolean isLast = false;

    public PrizeListRequest(Context cxt, Handler handler, String url, boolean isLast) {
        super(cxt, handler, url);
        this.isLast = isLast;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        // Parsing starts at the parser's current event; super.parseBody is not called.
        int type = parser.getEventType();

        OrderData oData = new OrderData();
        ArrayList<TeamData> dataList = new ArrayList<TeamData>();

        while (XmlPullParser.END_DOCUMENT != type) {
            String typeName = parser.getName();
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:

                if ("row".equals(typeName)) {
                    String xid = parser.getAttributeValue(null, "xid");
                    String uid = parser.getAttributeValue(null, "uid");
                    String prize = parser.getAttributeValue(null, "prize");
                    String money = parser.getAttributeValue(null, "money");
                    String jj = parser.getAttributeValue(null, "jj");
                    String hid = parser.getAttributeValue(null, "hid");
                    String buyid = parser.getAttributeValue(null, "buyid");
                    TeamData data = new TeamData();
                    data.setItem1(xid);
                    data.setItem2(uid);
                    if (!TextUtils.isEmpty(prize)) {
                        // Each space becomes a line break, e.g. "A B C" shows as three lines. An
                        // empty or missing prize leaves item3 unset.
                        data.setItem3(prize.replace(" ", "\n"));
                    }
                    data.setItem4(money);
                    data.setItem5(jj);
                    data.setItem6(hid);
                    data.setItem7(buyid);
                    dataList.add(data);

                } else if ("rows".equals(typeName)) {
                    String pid = parser.getAttributeValue(null, "pid");
                    oData.setItem1(pid);
                    String code2 = parser.getAttributeValue(null, "code");
                    oData.setItem2(code2);
                    String gsale = parser.getAttributeValue(null, "gsale");
                    oData.setItem3(gsale);

                    String jpinfo = parser.getAttributeValue(null, "ginfo");
                    if (!TextUtils.isEmpty(jpinfo)) {
                        // Up to three comma parts fill item4 to item6, e.g. "1,2,3,4" sets "1",
                        // "2" and "3" and ignores "4". With fewer parts, the remaining fields stay
                        // unset.
                        String s[] = jpinfo.split(",");
                        for (int i = 0; i < s.length; i++) {
                            if (0 == i) {
                                oData.setItem4(s[i]);
                            } else if (1 == i) {
                                oData.setItem5(s[i]);
                            } else if (2 == i) {
                                oData.setItem6(s[i]);
                            }

                        }
                    }
                    // The same variable is reused for ninfo, whose parts fill item7 to item9 the
                    // same way.
                    jpinfo = parser.getAttributeValue(null, "ninfo");
                    if (!TextUtils.isEmpty(jpinfo)) {
                        String s[] = jpinfo.split(",");
                        for (int i = 0; i < s.length; i++) {
                            if (0 == i) {
                                oData.setItem7(s[i]);
                            } else if (1 == i) {
                                oData.setItem8(s[i]);
                            } else if (2 == i) {
                                oData.setItem9(s[i]);
                            }

                        }
                    }

                    String tp = parser.getAttributeValue(null, "tp");
                    // Note the slots: tp goes to item11, pn to item12 and ps to item13.
                    oData.setItem11(tp);
                    String ps = parser.getAttributeValue(null, "ps");
                    oData.setItem13(ps);
                    String pn = parser.getAttributeValue(null, "pn");
                    oData.setItem12(pn);

                    // Sent while parsing continues, so it arrives before the list. A repeated rows
                    // tag re-sends the same OrderData with its fields overwritten.
                    Message msg = Message.obtain();
                    msg.what = 71;
                    msg.obj = oData;
                    getHandler().sendMessage(msg);

                }

                break;
            case XmlPullParser.END_TAG:
                break;
            }
            type = parser.next();
        }
        Message msg = Message.obtain();
        if (isLast) {
            msg.what = 73;
        } else {
            msg.what = 72;
        }

        msg.obj = dataList;
        getHandler().sendMessage(msg);
    }
}
