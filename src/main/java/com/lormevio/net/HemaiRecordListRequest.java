/*
 * Fetches a list of co-buy records and sends it to a Handler as one message. No body parameters
 * are added here, and only the request headers are customised. parseBody reads each row tag's
 * attributes into a CoBuyData in document order. With code "0" the list goes out under what 176,
 * possibly empty; any other code sends 1 with the result text.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CoBuyData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HemaiRecordListRequest extends ApiRequest {

    /**
     * Only passes its arguments on, so the endpoint alone decides which records come back.
     */
    public HemaiRecordListRequest(Context handler, Handler cHandler, String api) {
        super(handler, cHandler, api);
    }

    @Override
    protected void onRequestPrepared(HttpUriRequest request) {
        // Same fixed header set as the other list requests, applied before sending.
        request.setHeader("encode", "utf-8");
        request.setHeader("Content-Language", "en-CA");
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setHeader("Connection", "Keep-Alive");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String result)
            throws IOException, XmlPullParserException {
        super.parseBody(parser, code, result);
        // code must be non-null, since equals is called on it.
        if (!code.equals("0")) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = result;
            getHandler().sendMessage(msg);
        } else {

            // An empty list is still sent when no row tags appear.
            List<CoBuyData> list = new ArrayList<CoBuyData>();

            // 解析XML
            int type = parser.getEventType();

            CoBuyData coBuyData;
            while (XmlPullParser.END_DOCUMENT != type) {
                String typeName = parser.getName();

                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Attributes other than those read below are ignored, and an absent one is
                        // stored as null, which is what getAttributeValue returns for it.
                        if ("row".equals(typeName)) {

                            coBuyData = new CoBuyData();

                            String gid = parser.getAttributeValue(null, "gid");
                            coBuyData.setGid(gid);

                            String hid = parser.getAttributeValue(null, "hid");
                            coBuyData.setHid(hid);

                            String nickId = parser.getAttributeValue(null, "nickid");
                            coBuyData.setNickId(nickId);

                            String money = parser.getAttributeValue(null, "money");
                            coBuyData.setMoney(money);

                            String lNum = parser.getAttributeValue(null, "lnum");
                            coBuyData.setLNum(lNum);

                            String pnum = parser.getAttributeValue(null, "pnum");
                            coBuyData.setPNum(pnum);

                            String aunum = parser.getAttributeValue(null, "aunum");
                            coBuyData.setAuNum(aunum);

                            String iorder = parser.getAttributeValue(null, "iorder");
                            coBuyData.setOrder(iorder);

                            String jindu = parser.getAttributeValue(null, "jindu");
                            coBuyData.setProgress(jindu);

                            String views = parser.getAttributeValue(null, "views");
                            coBuyData.setViews(views);

                            list.add(coBuyData);
                        }
                        break;

                    default:
                        break;
                }

                type = parser.next();
            }
            // Sent once, after the whole document has been read.
            Message msg = Message.obtain();
            msg.obj = list;
            msg.what = 176;
            getHandler().sendMessage(msg);
        }

    }

}
