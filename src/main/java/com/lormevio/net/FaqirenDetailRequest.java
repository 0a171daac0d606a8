/*
 * Fetches a detail record for a game id and search text and parses it into one FaqirenDetailData.
 * buildEntity adds the game id, the search text, a fixed query type and the app's version code.
 * parseBody walks the XML once. The info tag fills the detail's own fields, each row tag adds a
 * win-history entry, each proj tag adds a co-buy entry, and the rows and projs tags carry the two
 * totals. Both lists are attached to the detail before it is sent as message 176; a failing code
 * sends message 1 with the server text.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.CoBuyData;
import com.lormevio.data.FaqirenDetailData;
import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.utils.Utility;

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

public class FaqirenDetailRequest extends ApiRequest {

    private String gameId;
    private String findText;

    public FaqirenDetailRequest(Context context, Handler handler, String url, String gameId, String findText) {
        super(context, handler, url);
        this.gameId = gameId;
        this.findText = findText;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("gid", gameId));
        params.add(new BasicNameValuePair("find", findText));
        params.add(new BasicNameValuePair("qtype", "1"));
        // The int version code becomes a string by appending an empty string, so 42 is sent as
        // "42".
        params.add(new BasicNameValuePair("aversion", Utility.getVersionCode(getContext2()) + ""));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        super.parseBody(parser, rspCode, rspMsg);
        // Unlike the other requests here, a null or empty code is treated like "0" and takes the
        // parsing branch; only a non-empty code other than "0" is a failure.
        if (TextUtils.isEmpty(rspCode) || rspCode.equals("0")) {
            // Parsing resumes from whatever event the parser is at after super.parseBody, not from
            // the start of the document.
            int eventType = parser.getEventType();
            ArrayList<FaqirenWinHistoryData> winHistorys = new ArrayList<FaqirenWinHistoryData>();
            ArrayList<CoBuyData> heMaiLists = new ArrayList<CoBuyData>();
            // One detail object and two lists serve the whole response; if several info tags
            // appear, later attributes overwrite earlier ones on the same object.
            FaqirenDetailData fqrdd = new FaqirenDetailData();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("info"
                                .equals(nodeName)) {
                            // Each attribute is copied as a raw string with no numeric parsing;
                            // getAttributeValue yields null for any attribute the tag lacks.
                            fqrdd.setAllc(parser.getAttributeValue(null, "allc"));
                            fqrdd.setIsdz(parser.getAttributeValue(null, "isdz"));
                            fqrdd.setAuNum(parser.getAttributeValue(null, "aunum"));
                            fqrdd.setNickId(parser.getAttributeValue(null, "nickid"));
                            fqrdd.setrNickId(parser.getAttributeValue(null, "rnickid"));
                            fqrdd.setgId(parser.getAttributeValue(null, "gid"));
                            fqrdd.settMoney(parser.getAttributeValue(null, "tmoney"));
                            fqrdd.setTwMoney(parser.getAttributeValue(null, "twmoney"));
                            fqrdd.setMaxMoney(parser.getAttributeValue(null, "maxmoney"));
                            fqrdd.setpTimes(parser.getAttributeValue(null, "ptimes"));
                            fqrdd.setpSuccess(parser.getAttributeValue(null, "psuccess"));
                            fqrdd.setWinTimes(parser.getAttributeValue(null, "wintimes"));
                            fqrdd.setcGameIds(parser.getAttributeValue(null, "cgameids"));
                            fqrdd.setPerRank(parser.getAttributeValue(null, "perrank"));
                            fqrdd.setRate(parser.getAttributeValue(null, "rate"));
                        } else if ("row".equals(nodeName)) {
                            FaqirenWinHistoryData whd = new FaqirenWinHistoryData();
                            whd.setcNickId(parser.getAttributeValue(null, "cnickid"));
                            whd.setcGameId(parser.getAttributeValue(null, "cgameid"));
                            whd.setcPeriodId(parser.getAttributeValue(null, "cperiodid"));
                            whd.setcProjId(parser.getAttributeValue(null, "cprojid"));
                            whd.setIpMoney(parser.getAttributeValue(null, "ipmoney"));
                            whd.setIwMoney(parser.getAttributeValue(null, "iwmoney"));
                            whd.setIauNum(parser.getAttributeValue(null, "iaunum"));
                            whd.setIagNum(parser.getAttributeValue(null, "iagnum"));
                            whd.setcAddDate(parser.getAttributeValue(null, "cadddate"));
                            whd.setiSuccess(parser.getAttributeValue(null, "isuccess"));
                            // Entries are appended in document order, so the list keeps the
                            // server's row order.
                            winHistorys.add(whd);
                        } else if ("rows".equals(nodeName)) {
                            // A missing or non-numeric tr attribute makes Integer.valueOf throw
                            // NumberFormatException, which is swallowed, so setTotalHistory is
                            // never called.
                            try {
                                fqrdd.setTotalHistory(Integer.valueOf(parser.getAttributeValue(null, "tr")));
                            } catch (Exception e) {
                            }
                        } else if ("projs".equals(nodeName)) {
                            try {
                                // Works the same way as tr: total="12" sets 12, while a missing or
                                // non-numeric total such as total="" is ignored and setTotalHemai
                                // is not called.
                                fqrdd.setTotalHemai(Integer.valueOf(parser.getAttributeValue(null, "total")));
                            } catch (Exception e) {
                            }
                        } else if ("proj".equals(nodeName)) {
                            CoBuyData cd = new CoBuyData();
                            cd.setGid(parser.getAttributeValue(null, "gid"));
                            cd.setHid(parser.getAttributeValue(null, "hid"));
                            cd.setNickId(parser.getAttributeValue(null, "nickid"));
                            cd.setMoney(parser.getAttributeValue(null, "money"));
                            cd.setLNum(parser.getAttributeValue(null, "lnum"));
                            cd.setPNum(parser.getAttributeValue(null, "pnum"));
                            cd.setAuNum(parser.getAttributeValue(null, "aunum"));
                            cd.setOrder(parser.getAttributeValue(null, "iorder"));
                            cd.setProgress(parser.getAttributeValue(null, "jindu"));
                            cd.setViews(parser.getAttributeValue(null, "views"));
                            // The rate attribute goes into the extra field of the co-buy entry.
                            cd.setExtra(parser.getAttributeValue(null, "rate"));
                            heMaiLists.add(cd);
                        }
                        break;
                }
                eventType = parser.next();
            }
            Message msg = Message.obtain();
            msg.what = 176;
            // The lists are attached only after the loop ends, so they are complete when the
            // detail is sent; empty lists are still set when no row or proj tags appear.
            fqrdd.setWinHistorys(winHistorys);
            fqrdd.setHeMaiLists(heMaiLists);
            msg.obj = fqrdd;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = rspMsg;
            getHandler().sendMessage(msg);
        }
    }
}
