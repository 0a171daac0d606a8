/*
 * Requests one page of usage details for a single red packet, sent with page number, page size,
 * the fixed flag 31 and the packet id. The reply is parsed from XML. A rows element becomes a
 * RecordCount sent as message 185. Each row element becomes a RedPacketInfo2. At document end the
 * collected list is sent as 187 when loadMore is set, otherwise 186.
 */
package com.lormevio.lottery.redpacket.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.redpacket.data.RedPacketInfo2;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述:红包使用明细查询
 *
 */

public class RedPacketDetailRequest extends BaseErrorRunnable {

    private int pageNum;//请求的页码数
    private int pageSize;
    private String redPacketId;
    /**
     * loadMore only chooses the code of the list message: 187 when true, 186 when false.
     */
    private boolean loadMore;

    public RedPacketDetailRequest(Context context, Handler handler, String method,
                                  String redPacketId, int pageNum, int pageSize, boolean loadMore) {
        super(context, handler, method);
        this.redPacketId = redPacketId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.loadMore = loadMore;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // The fields are appended to the base parameter list in the order page number, page size,
        // type flag, then packet id.
        List<BasicNameValuePair> nameValuePairs = super.getParams();

        nameValuePairs.add(new BasicNameValuePair("pn", "" + pageNum));//当前请求的是第几页
        nameValuePairs.add(new BasicNameValuePair("ps", "" + pageSize));//每页显示的记录条数
        nameValuePairs.add(new BasicNameValuePair("flag", "31"));//请求类型

        nameValuePairs.add(new BasicNameValuePair("cupacketid", redPacketId));
        Logger2.log("RedPacketCommonRunnable", "请求参数：" + nameValuePairs.toString());
        return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String statusCode, String msg) throws XmlPullParserException, IOException {
        super.parseBody(parser, statusCode, msg);
        List<RedPacketInfo2> redPacketInfos = new ArrayList<>();
        // Parsing resumes from whatever event the parser is on after the base parseBody.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName returns null for non-tag events, which the string-first equals checks below
            // tolerate.
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("rows".equals(tagName)) {
                        String total = parser.getAttributeValue(null, "tr");//红包总条数
                        String totalPageStr = parser.getAttributeValue(null, "tp");//红包总页数
                        // This local pageNum shadows the field and holds the page number echoed by
                        // the server.
                        String pageNum = parser.getAttributeValue(null, "pn");//当前是第几页

                        /**
                         * 红包条数和红包页数
                         */
                        RecordCount count = new RecordCount();
                        // Integer.valueOf throws NumberFormatException when tr, tp or pn is
                        // missing or not numeric, and that ends the parse before any list message
                        // is sent.
                        count.setPageNum(Integer.valueOf(pageNum));
                        count.setTotalPages(Integer.valueOf(totalPageStr));
                        count.setTotalRecords(Integer.valueOf(total));
                        Logger2.debug("RedPacketCommonRunnable", "红包页数：" + count.toString());

                        Message msgPage = Message.obtain();
                        msgPage.what = 185;
                        msgPage.obj = count;
                        // The counts message 185 is sent before the list message, so the handler
                        // receives it first.
                        getHandler().sendMessage(msgPage);
                    } else if ("row".equals(tagName)) {
                        // Each row element yields one entry in document order, and attributes that
                        // are absent leave null fields.
                        RedPacketInfo2 info = new RedPacketInfo2();
                        info.setId(parser.getAttributeValue(null, "gid"));
                        info.setCondition(parser.getAttributeValue(null, "imoney"));
                        info.setName(parser.getAttributeValue(null, "itype"));
                        info.setAmount(parser.getAttributeValue(null, "ibiztype"));
                        info.setBalance(parser.getAttributeValue(null, "ioldmoney"));
                        info.setResidue(parser.getAttributeValue(null, "ibalance"));
                        info.setTotal(parser.getAttributeValue(null, "hid"));
                        info.setDeadline(parser.getAttributeValue(null, "cadddate"));
                        info.setOrderId(parser.getAttributeValue(null, "hid"));
                        info.setGid(parser.getAttributeValue(null, "gid"));
                        redPacketInfos.add(info);
                    }
                    break;
            }
            eventType = parser.next();
        }
        // The list is sent even when no row was found, as an empty list.
        Message msgList = Message.obtain();
        msgList.obj = redPacketInfos;
        if (loadMore) {
            msgList.what = 187;
        } else {
            msgList.what = 186;
        }
        getHandler().sendMessage(msgList);
    }
}
