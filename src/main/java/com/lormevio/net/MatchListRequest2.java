/*
 * Fetches a match list with GET and turns every row tag into a ShengfuGuoguanData, posted as one
 * list with message 176. parseStream reads the raw stream itself. The pid from Resp and the
 * description from rows are held in locals and copied onto each row read after them, so the order
 * of tags in the document matters.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ShengfuGuoguanData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MatchListRequest2 extends ApiRequest {
    public MatchListRequest2(Context cxt, Handler handler, String url) {
        super(cxt, handler, url);
        // The request is sent as GET, with no form body.
        setHttpMethod("GET");
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "utf-8");

        int type = parser.getEventType();
        ArrayList<ShengfuGuoguanData> dataList = new ArrayList<ShengfuGuoguanData>();
        // Both start as null, so a row that appears before any Resp or rows tag gets a null pid
        // and desc.
        String pid = null;
        String desc = null;
        while (XmlPullParser.END_DOCUMENT != type) {
            String typeName = parser.getName();
            // Logs every event, including text and end events, where getName may give null.
            Logger2.debug("ShengfuGuoguanRunnable", "typeName=" + typeName);
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                if ("Resp".equals(typeName)) {
                    pid = parser.getAttributeValue(null, "pid");
                } else if ("rows".equals(typeName)) {
                    // addesc takes precedence; desc is read only when addesc is missing or empty.
                    desc = parser.getAttributeValue(null, "addesc");
                    if (TextUtils.isEmpty(desc)) {
                        desc = parser.getAttributeValue(null, "desc");
                    }
                } else if ("row".equals(typeName)) {
                    ShengfuGuoguanData data = new ShengfuGuoguanData();
                    data.setPid(pid);
                    data.setDesc(desc);

                    String itemid = parser.getAttributeValue(null, "itemid");
                    String hn = parser.getAttributeValue(null, "hn");
                    String gn = parser.getAttributeValue(null, "gn");
                    String bt = parser.getAttributeValue(null, "bt");
                    String et = parser.getAttributeValue(null, "et");
                    String ms = parser.getAttributeValue(null, "ms");
                    String ss = parser.getAttributeValue(null, "ss");
                    String rs = parser.getAttributeValue(null, "rs");
                    String close = parser.getAttributeValue(null, "close");
                    String mname = parser.getAttributeValue(null, "mname");
                    String cl = parser.getAttributeValue(null, "cl");
                    String iaudit = parser.getAttributeValue(null, "iaudit");
                    String icancel = parser.getAttributeValue(null, "icancel");
                    String isale = parser.getAttributeValue(null, "isale");
                    String rz = parser.getAttributeValue(null, "rz");
                    String sp3 = parser.getAttributeValue(null, "sp3");
                    String sp0 = parser.getAttributeValue(null, "sp0");
                    String istatus = parser.getAttributeValue(null, "istatus");
                    String ccup = parser.getAttributeValue(null, "ccup");
                    data.setItemId(itemid);
                    data.setHomeName(hn);
                    data.setGuestName(gn);
                    data.setBeginTime(bt);
                    data.setEndTime(et);
                    data.setMarketSpread(ms);
                    data.setSpreadSide(ss);
                    data.setResultSet(rs);
                    data.setCloseTime(close);
                    data.setMatchName(mname);
                    data.setChannel(cl);
                    data.setAuditStatus(iaudit);
                    data.setCancelStatus(icancel);
                    data.setSaleStatus(isale);
                    data.setRzValue(rz);
                    data.setWinOdds(sp3);
                    data.setDrawOdds(sp0);
                    data.setStatus(istatus);
                    data.setCupCode(ccup);
                    // Attributes a row lacks are stored as null.
                    dataList.add(data);
                }
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            type = parser.next();
        }

        // Sent even when no row was found, so the handler may receive an empty list.
        Message msg = Message.obtain();
        msg.what = 176;
        msg.obj = dataList;
        getHandler().sendMessage(msg);
    }
}
