/*
 * Requests one page of listings as XML and reports rows, paging info and errors to the handler.
 * Each message is tagged with the requestId given at construction, so callers can match replies to
 * requests. parseBody first checks the error code passed in: a non-empty code other than "0" ends
 * with an error message. Otherwise it scans start tags to the end of the document, sending paging
 * counts as soon as an info element appears and the collected rows afterwards, with what 35 or 36
 * chosen by the isLast flag.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.CoBuyData;
import com.lormevio.data.RecordCount;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchListRequest extends ApiRequest {

    private String pageNum;
    private String dataSort;
    private String filterSort;
    private String gameId;
    /**
     * Copied into arg1 of every message this request sends.
     */
    private int requestId;
    /**
     * Set by the caller, not read from the reply; it only selects between what 35 and what 36.
     */
    private boolean isLast;
    private Random random;

    public MatchListRequest(Context context, Handler handler, String url, String pageNum, int requestId, String dataSort, String filterSort, String gameId, boolean isLast) {
        super(context, handler, url);
        this.pageNum = pageNum;
        this.requestId = requestId;
        this.dataSort = dataSort;
        this.filterSort = filterSort;
        this.gameId = gameId;
        this.isLast = isLast;
        // Unseeded, so each new instance produces its own sequence of rn values.
        this.random = new Random();
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> paramList = getParams();
        // Concatenating with "" turns a null field into the text "null" instead of leaving the
        // parameter out.
        paramList.add(new BasicNameValuePair("dsort", "" + dataSort));
        paramList.add(new BasicNameValuePair("fsort", "" + filterSort));
        paramList.add(new BasicNameValuePair("gid", "" + gameId));
        // The page size is fixed at ten rows per request.
        paramList.add(new BasicNameValuePair("ps", "10"));
        paramList.add(new BasicNameValuePair("pn", "" + pageNum));
        // A fresh value from 0 to 999 on each buildEntity call, so a rebuilt body differs even for
        // the same page.
        paramList.add(new BasicNameValuePair("rn", "" + this.random.nextInt(1000)));
        return new UrlEncodedFormEntity(paramList, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String errorCode, String errorMsg) throws XmlPullParserException, IOException {
        super.parseBody(pullParser, errorCode, errorMsg);
        // A null code, an empty code and "0" all count as success. Any other code, such as "1",
        // sends what 1 with errorMsg and skips the XML entirely, so no paging or row message
        // follows.
        if (!TextUtils.isEmpty(errorCode) && !errorCode.equals("0")) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = errorMsg;
            message.arg1 = this.requestId;
            getHandler().sendMessage(message);
        } else {
            List<CoBuyData> dataList = new ArrayList<CoBuyData>();
            int event = pullParser.getEventType();

            while (XmlPullParser.END_DOCUMENT != event) {
                String tagName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Each row becomes one CoBuyData, in document order; a missing attribute
                        // is stored as null.
                        if ("row".equals(tagName)) {
                            String gid = pullParser.getAttributeValue(null, "gid");
                            String hid = pullParser.getAttributeValue(null, "hid");
                            String nickId = pullParser.getAttributeValue(null, "nickid");
                            String amount = pullParser.getAttributeValue(null, "money");
                            String peopleAmount = pullParser.getAttributeValue(null, "lnum");
                            String joinPeople = pullParser.getAttributeValue(null, "pnum");
                            String aunum = pullParser.getAttributeValue(null, "aunum");
                            String order = pullParser.getAttributeValue(null, "iorder");
                            String progress = pullParser.getAttributeValue(null, "jindu");//进度
                            String views = pullParser.getAttributeValue(null, "views");//浏览
                            String isJoin = pullParser.getAttributeValue(null, "isjoin");
                            String rate = pullParser.getAttributeValue(null, "rate");
                            CoBuyData data = new CoBuyData();
                            data.setGid(gid);
                            data.setHid(hid);
                            data.setNickId(nickId);
                            data.setMoney(amount);
                            data.setLNum(peopleAmount);
                            data.setPNum(joinPeople);
                            data.setAuNum(aunum);
                            data.setOrder(order);
                            data.setProgress(progress);
                            data.setViews(views);
                            // isjoin and rate go into setCount and setExtra, so receivers must
                            // read them back through those accessors.
                            data.setCount(isJoin);
                            data.setExtra(rate);
                            dataList.add(data);
                        } else if ("info".equals(tagName)) {
                            RecordCount count = new RecordCount();
                            String totalPages = pullParser.getAttributeValue(null, "tp");
                            String currentPage = pullParser.getAttributeValue(null, "pn");
                            String pageSize = pullParser.getAttributeValue(null, "ps");

                            // A missing or non-numeric tp, pn or ps makes Integer.parseInt throw
                            // NumberFormatException, which leaves this method before the row list
                            // is sent.
                            count.setTotalPages(Integer.parseInt(totalPages));
                            count.setPageNum(Integer.parseInt(currentPage));
                            count.setPageSize(Integer.parseInt(pageSize));

                            // Paging counts are sent with what 34 while parsing continues, so they
                            // are queued ahead of the row-list message.
                            if (!TextUtils.isEmpty("tp")) {
                                Message message = Message.obtain();
                                message.obj = count;
                                message.arg1 = this.requestId;
                                message.what = 34;
                                getHandler().sendMessage(message);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }

            // The list is sent even when empty: a page with no rows still yields what 35 or 36
            // carrying an empty list.
            Message msg = Message.obtain();
            msg.obj = dataList;

            if (this.isLast) {
                msg.what = 35;
            } else {
                msg.what = 36;
            }
            msg.arg1 = this.requestId;

            getHandler().sendMessage(msg);
        }
    }
}
