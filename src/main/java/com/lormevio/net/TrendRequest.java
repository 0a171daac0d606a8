/*
 * Parses a trend response into TrendData items. Each row element becomes an item of type "row",
 * and each dis, avg, mmv or mlv element becomes a summary item tagged with its element name. All
 * rows come first, followed by the summary items in document order. The combined list is sent with
 * what 176, and the caller's trendType goes in arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.TrendData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TrendRequest extends ApiRequest {

    /**
     * Only echoed back in the result message; it has no effect on how the XML is read.
     */
    private int trendType;

    /**
     * trendType 随结果放入消息的 arg1 返回
     * 
     * @param context
     * @param handler
     * @param url
     * @param trendType
     */
    public TrendRequest(Context context, Handler handler, String url, int trendType) {
        super(context, handler, url);
        // Trend data is fetched with GET rather than the default method.
        setHttpMethod("GET");
        this.trendType = trendType;
    }

    @Override
    protected void parseStream(InputStream in) throws XmlPullParserException, IOException {

        // Rows and summary items are collected in separate lists so they can be ordered apart from
        // where they appear in the XML.
        List<Object> rowData = new ArrayList<Object>();
        // Holds the dis, avg, mmv and mlv items, in the order they are met.
        List<Object> obieseData = new ArrayList<Object>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "utf-8");

        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            // Read for every event; non-tag events give null, which matches none of the names
            // below.
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(nodeName)) {
                        TrendData trendData = new TrendData();
                        // The type string is the only way the receiver can separate rows from
                        // summary items once the two lists are merged.
                        trendData.setType("row");
                        String pid = parser.getAttributeValue(null, "pid");
                        String miss = parser.getAttributeValue(null, "miss");
                        String tail = parser.getAttributeValue(null, "tail");
                        String ball = parser.getAttributeValue(null, "ball");
                        String jo = parser.getAttributeValue(null, "jo");
                        String dx = parser.getAttributeValue(null, "dx");
                        String xt = parser.getAttributeValue(null, "xt");
                        String dou = parser.getAttributeValue(null, "double");
                        String ge = parser.getAttributeValue(null, "ge");
                        String shi = parser.getAttributeValue(null, "shi");
                        String bai = parser.getAttributeValue(null, "bai");

                        trendData.setPid(pid);
                        // Attributes go into setters with other names: miss to Red, tail to Blue,
                        // jo to Oes, dx to Bss, xt to PlayType, double to MulPos, ge to One, shi
                        // to Two and bai to Three.
                        trendData.setRed(miss);
                        trendData.setBlue(tail);
                        trendData.setBalls(ball);
                        trendData.setOes(jo);
                        trendData.setBss(dx);
                        trendData.setPlayType(xt);
                        trendData.setMulPos(dou);
                        trendData.setOne(ge);
                        trendData.setTwo(shi);
                        trendData.setThree(bai);
                        // Missing attributes are stored as null, because getAttributeValue returns
                        // null for them.
                        rowData.add(trendData);
                    } else if ("dis".equals(nodeName)) {
                        TrendData trendData = new TrendData();
                        trendData.setType("dis");
                        String miss = parser.getAttributeValue(null, "miss");
                        String tail = parser.getAttributeValue(null, "tail");
                        String ge = parser.getAttributeValue(null, "ge");
                        String shi = parser.getAttributeValue(null, "shi");
                        String bai = parser.getAttributeValue(null, "bai");

                        trendData.setRed(miss);
                        trendData.setBlue(tail);
                        trendData.setOne(ge);
                        trendData.setTwo(shi);
                        trendData.setThree(bai);
                        obieseData.add(trendData);
                    } else if ("avg".equals(nodeName)) {
                        TrendData trendData = new TrendData();
                        trendData.setType("avg");
                        String miss = parser.getAttributeValue(null, "miss");
                        String tail = parser.getAttributeValue(null, "tail");
                        String ge = parser.getAttributeValue(null, "ge");
                        String shi = parser.getAttributeValue(null, "shi");
                        String bai = parser.getAttributeValue(null, "bai");

                        trendData.setRed(miss);
                        trendData.setBlue(tail);
                        trendData.setOne(ge);
                        trendData.setTwo(shi);
                        trendData.setThree(bai);
                        obieseData.add(trendData);
                    } else if ("mmv".equals(nodeName)) {
                        TrendData trendData = new TrendData();
                        trendData.setType("mmv");
                        String miss = parser.getAttributeValue(null, "miss");
                        String tail = parser.getAttributeValue(null, "tail");
                        String ge = parser.getAttributeValue(null, "ge");
                        String shi = parser.getAttributeValue(null, "shi");
                        String bai = parser.getAttributeValue(null, "bai");

                        trendData.setRed(miss);
                        trendData.setBlue(tail);
                        trendData.setOne(ge);
                        trendData.setTwo(shi);
                        trendData.setThree(bai);
                        obieseData.add(trendData);
                    } else if ("mlv".equals(nodeName)) {
                        TrendData trendData = new TrendData();
                        trendData.setType("mlv");
                        String miss = parser.getAttributeValue(null, "miss");
                        String tail = parser.getAttributeValue(null, "tail");
                        String ge = parser.getAttributeValue(null, "ge");
                        String shi = parser.getAttributeValue(null, "shi");
                        String bai = parser.getAttributeValue(null, "bai");

                        trendData.setRed(miss);
                        trendData.setBlue(tail);
                        trendData.setOne(ge);
                        trendData.setTwo(shi);
                        trendData.setThree(bai);
                        obieseData.add(trendData);
                    }
                    break;

            }
            eventType = parser.next();
        }
        // Summary items are added after all rows, e.g. the XML order dis, row A, avg, row B gives
        // [row A, row B, dis, avg].
        rowData.addAll(obieseData);
        // Message.obtain returns a message with no target, so it goes out through sendMessage on
        // getHandler().
        Message msg = Message.obtain();
        msg.obj = rowData;
        msg.what = 176;
        // Lets the receiver match the result to the trendType passed to the constructor.
        msg.arg1 = trendType;
        getHandler().sendMessage(msg);

    }

}
