/*
 * Requests one page of orders, with pn, ps and oflag added to the base parameters, and parses the
 * XML reply. A non-"0" errCode gives message 6 with errDesc. Otherwise the "rows" tag becomes a
 * RecordCount, sent at once as message 18. Each "row" tag becomes a GodOrderInfo. After the
 * document ends, the list goes out as 168 when refresh is set and as 167 otherwise. The paging
 * message is sent before the list message, to the same handler.
 */
package com.lormevio.lottery.shendan.godperson;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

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

public class GodOrderListRequest extends BaseErrorRunnable {

    private int orderFlag;
    private int pageNum;
    private int pageSize;
    /**
     * Does not change the request; it only chooses the what code of the final list message.
     */
    private boolean refresh;

    public GodOrderListRequest(Context c, Handler h, String requestUrl, final int orderFlag, int pageNum, int pageSize, boolean refresh) {
        super(c, h, requestUrl);
        this.orderFlag = orderFlag;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.refresh = refresh;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> formParams = getParams();
        // For example, pageNum 2 and pageSize 10 go out as pn=2 and ps=10.
        formParams.add(new BasicNameValuePair("pn", String.valueOf(pageNum)));
        formParams.add(new BasicNameValuePair("ps", String.valueOf(pageSize)));
        formParams.add(new BasicNameValuePair("oflag", String.valueOf(orderFlag)));

        Logger2.log("GodOrderListRunnable", "请求参数：" + formParams.toString());
        return new UrlEncodedFormEntity(formParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlParser, String errCode, String errDesc) throws XmlPullParserException, IOException {
        super.parseBody(xmlParser, errCode, errDesc);

        if(!"0".equals(errCode)){
            Message m = Message.obtain();
            m.obj = errDesc;
            m.what = 6;
            getHandler().sendMessage(m);
        }else{
            // This list stays empty if the reply has no "row" tags, and it is still sent.
            List<GodOrderInfo> datas = new ArrayList<GodOrderInfo>();
            int eventType = xmlParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:{
                        if ("rows".equals(nodeName)) {
                            RecordCount recordCountInfo = new RecordCount();
                            // The paging attributes are parsed with Integer.valueOf; a missing or
                            // non-numeric value throws NumberFormatException and ends parsing
                            // before any list message.
                            recordCountInfo.setPageNum(Integer.valueOf(xmlParser.getAttributeValue(null, "pn")));
                            recordCountInfo.setPageSize(Integer.valueOf(xmlParser.getAttributeValue(null, "ps")).intValue());
                            recordCountInfo.setTotalPages(Integer.valueOf(xmlParser.getAttributeValue(null, "tp")).intValue());
                            recordCountInfo.setTotalRecords(Integer.valueOf(xmlParser.getAttributeValue(null, "tr")).intValue());
                            Logger2.log("GodOrderListRunnable", "分页数据：" + recordCountInfo.toString());
                            Message m1 = Message.obtain();
                            m1.what = 18;
                            m1.obj = recordCountInfo;
                            // Sent as soon as the tag is read, ahead of the list message, so a
                            // handler processing both in order has the paging data when the rows
                            // arrive.
                            getHandler().sendMessage(m1);
                        } else if("row".equals(nodeName)){
                            // Row attributes are stored as raw strings; an absent attribute
                            // becomes null.
                            GodOrderInfo goi = new GodOrderInfo();
                            goi.setDisplayName(xmlParser.getAttributeValue(null, "nickid"));
                            goi.setHeaderUrl(xmlParser.getAttributeValue(null, "newuserphoto"));
                            goi.setProjId(xmlParser.getAttributeValue(null, "projid"));
                            goi.setDeadline(xmlParser.getAttributeValue(null, "endtime"));
                            goi.setTotalMoney(xmlParser.getAttributeValue(null, "tmoney"));
                            goi.setStartMoney(xmlParser.getAttributeValue(null, "yhMoney"));
                            goi.setRewardPercent(xmlParser.getAttributeValue(null, "wrate"));
                            goi.setMatchNum(xmlParser.getAttributeValue(null, "matchnum"));
                            goi.setPassType(xmlParser.getAttributeValue(null, "guoguan"));
                            goi.setFollowNum(xmlParser.getAttributeValue(null, "follownums"));
                            goi.setShareNum(xmlParser.getAttributeValue(null, "projallnum"));
                            goi.setHitNum(xmlParser.getAttributeValue(null, "projrednum"));
					        goi.setYczs(xmlParser.getAttributeValue(null, "yczs"));
                            datas.add(goi);
                        }
                        break;
                    }
                }
                eventType = xmlParser.next();
            }
            Message msg = Message.obtain();
            // A refresh page is reported as 168 and any other page as 167, so the receiver can
            // tell replacing from appending.
            if(refresh){
                msg.what = 168;
            }else{
                msg.what = 167;
            }
            msg.obj = datas;
            getHandler().sendMessage(msg);
        }
    }
}
