/*
 * Runs a keyword search and reports the results to the Handler. buildEntity adds the keyword,
 * page, gid, app version code and a fixed query type to the base parameters. If code is not "0",
 * parseBody stops and sends message 1 with the description. Otherwise it posts paging info from
 * rows as message 33. At the end it posts all row records as one CoBuyData list: 32 when loading
 * more, 31 for a fresh search.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.CoBuyData;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchHemaiRequest extends ApiRequest {
    private String keyword;
    private String pageNum;
    private String gid;
    /**
     * Selects the final message code, so the handler can tell a next page from a fresh result.
     */
    private boolean loadMore;

    public SearchHemaiRequest(Context cxt, Handler handler, String url, String keyword, String pageNum, String gid,
            boolean loadMore) {
        super(cxt, handler, url);

        this.keyword = keyword;
        this.pageNum = pageNum;
        this.gid = gid;
        this.loadMore = loadMore;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("find", keyword));
        params.add(new BasicNameValuePair("pn", pageNum));
        params.add(new BasicNameValuePair("gid", gid));
        // Concatenating with "" turns the version code into its decimal string.
        params.add(new BasicNameValuePair("aversion", "" + Utility.getVersionCode(getContext2())));
        params.add(new BasicNameValuePair("qtype", "1"));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        // Replaces the content type that UrlEncodedFormEntity set, which names the charset, with
        // the bare form type.
        entity.setContentType(URLEncodedUtils.CONTENT_TYPE);
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // code is dereferenced directly, so this path expects the base class to pass a non-null
        // code.
        if (!code.equals("0")) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = desc;
            getHandler().sendMessage(msg);
            return;
        }
        int type = parser.getEventType();

        ArrayList<CoBuyData> dataList = new ArrayList<CoBuyData>();
        while (XmlPullParser.END_DOCUMENT != type) {
            String typeName = parser.getName();
            Logger2.debug("SearchHemaiRunnable", "typeName=" + typeName);
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                if ("row".equals(typeName)) {
                    // This local gid shadows the field; the field only feeds the request body.
                    String gid = parser.getAttributeValue(null, "gid");
                    String hid = parser.getAttributeValue(null, "hid");
                    String nickid = parser.getAttributeValue(null, "nickid");
                    String money = parser.getAttributeValue(null, "money");
                    String lnum = parser.getAttributeValue(null, "lnum");
                    String pnum = parser.getAttributeValue(null, "pnum");
                    String aunum = parser.getAttributeValue(null, "aunum");
                    String iorder = parser.getAttributeValue(null, "iorder");
                    String jindu = parser.getAttributeValue(null, "jindu");
                    String views = parser.getAttributeValue(null, "views");
                    String rate = parser.getAttributeValue(null, "rate");
                    CoBuyData data = new CoBuyData();
                    data.setGid(gid);
                    data.setHid(hid);
                    data.setNickId(nickid);
                    data.setMoney(money);
                    data.setLNum(lnum);
                    data.setPNum(pnum);
                    data.setAuNum(aunum);
                    data.setOrder(iorder);
                    data.setProgress(jindu);
                    data.setViews(views);
                    data.setExtra(rate);
                    dataList.add(data);
                    Logger2.debug("SearchHemaiRunnable", "hemai record:" + data.toString());
                } else if ("rows".equals(typeName)) {
                    String tp = parser.getAttributeValue(null, "tp");
                    String pn = parser.getAttributeValue(null, "pn");
                    String total = parser.getAttributeValue(null, "total");
                    int totalpage = 0;
                    // Paging info is posted only when tp is present. Integer.parseInt throws for a
                    // non-numeric tp, which ends parsing before the list is sent.
                    if (!TextUtils.isEmpty(tp)) {
                        Logger2.info("SearchHemaiRunnable", "总页数:" + tp);
                        Message msg2 = Message.obtain();
                        totalpage = Integer.parseInt(tp);
                        msg2.arg1 = totalpage;
                        // Packed as "tp,pn,total", e.g. "5,2,97" for page 2 of 5 with 97 records.
                        // arg1 carries 5 as an int.
                        msg2.obj = tp + "," + pn + "," + total;
                        msg2.what = 33;
                        getHandler().sendMessage(msg2);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            type = parser.next();
        }

        // Sent even if no row appeared, as an empty list.
        Message msg = Message.obtain();
        msg.obj = dataList;
        if (loadMore) {
            msg.what = 32;
        } else {
            msg.what = 31;
        }
        getHandler().sendMessage(msg);
    }
}
