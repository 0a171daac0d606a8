/*
 * Requests one page of draw records for a game and turns the XML reply into list items for a
 * handler. buildEntity adds game id, page number and page size to the base parameters. parseBody
 * sends the paging counts as soon as the rows element is seen, then sends all parsed rows together
 * with a message code chosen by the flag given to the constructor.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.IssueResultData;
import com.lormevio.data.RecordCount;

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

public class PagedRecordTask extends BaseErrorRunnable {
    private String gameId;
    private int pageNumber;
    private int pageSize;
    /**
     * Chooses the code of the final list message: 100 when true, 176 when false.
     */
    private boolean isStreaming;

    public PagedRecordTask(Context context, Handler handler, String accesstoken, String gid, int pageNum, int pageSize, boolean isRelload) {
        super(context, handler, accesstoken);
        gameId = gid;
        this.pageNumber = pageNum;
        this.pageSize = pageSize;
        isStreaming = isRelload;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();

        params.add(new BasicNameValuePair("gid", gameId));
        // Page number and size are sent as decimal strings exactly as given, with no range check.
        params.add(new BasicNameValuePair("pn", String.valueOf(pageNumber)));
        params.add(new BasicNameValuePair("ps", String.valueOf(pageSize)));
        HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);
        int eventType = parser.getEventType();
        List<IssueResultData> list = new ArrayList<IssueResultData>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Sent at once with code 185, so the handler gets the counts before the list.
                    // Each of pn, tp, tr and ps must be a numeric attribute, since Integer.valueOf
                    // throws NumberFormatException on a missing or non-numeric value.
                    if ("rows".equals(tag)) {
                        RecordCount count = new RecordCount();
                        count.setPageNum(Integer.valueOf(parser.getAttributeValue(null, "pn")));
                        count.setTotalPages(Integer.valueOf(parser.getAttributeValue(null, "tp")));
                        count.setTotalRecords(Integer.valueOf(parser.getAttributeValue(null, "tr")));
                        count.setPageSize(Integer.valueOf(parser.getAttributeValue(null, "ps")));
                        Message msg = Message.obtain();
                        msg.what = 185;
                        msg.obj = count;
                        getHandler().sendMessage(msg);
                    }
                    // Each row start tag adds one item, in document order.
                    if ("row".equals(tag)) {
                        IssueResultData info = new IssueResultData();
                        info.setPid(parser.getAttributeValue(null, "pid"));
                        info.setDate(parser.getAttributeValue(null, "atime"));
                        info.setCode(parser.getAttributeValue(null, "acode"));
                        info.setTryCode(parser.getAttributeValue(null, "trycode"));
                        list.add(info);
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Sent even when no row was found, in which case the list is empty.
        Message message = Message.obtain();
        if (isStreaming) {
            message.what = 100;
            message.obj = list;
            getHandler().sendMessage(message);
        } else {
            message.what = 176;
            message.obj = list;
            getHandler().sendMessage(message);
        }
    }
}
