/*
 * Fetches one page of account records. buildEntity sends the page number pn, a fixed page size of
 * 10 and flag. parseBody then walks the XML reply: a rows element is posted at once as a what-18
 * RecordCount holding page number, total pages and total records. Each row element becomes an
 * AccountRecord, and the collected list is posted after the document ends as what 19 or 176,
 * chosen by listMode. A non-zero header first posts msg as what 6, and parsing still continues
 * afterwards.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.AccountRecord;
import com.lormevio.data.RecordCount;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillListRequest extends ApiRequest {

    /**
     * Affects only the message code of the final record list: true posts 19, false posts 176.
     */
    private boolean listMode;
    private int flag;
    private int pageNo;

    public BillListRequest(Context context, Handler handler, String url, boolean listMode, int flag, int pageNo) {
        super(context, handler, url);
        this.listMode = listMode;
        this.flag = flag;
        this.pageNo = pageNo;

    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = this.getParams();
        params.add(new BasicNameValuePair("pn", "" + pageNo));
        // The page size is fixed at ten records per request; the server's tp value tells how many
        // pages there are.
        params.add(new BasicNameValuePair("ps", "10"));
        params.add(new BasicNameValuePair("flag", "" + flag));

        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String header, String msg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, header, msg);

        // No return follows this message, so any rows and totals in the same reply are still
        // parsed and posted after the what-6 message.
        if (!TextUtils.isEmpty(header) && !"0".equals(header)) {
            Message handlerMsg = Message.obtain();
            handlerMsg.what = 6;
            handlerMsg.obj = msg;
            getHandler().sendMessage(handlerMsg);
        }

        int eventType = parser.getEventType();
        // Records are only gathered here and posted together after the loop, unlike the page
        // totals, which go out as soon as rows is seen.
        ArrayList<AccountRecord> records = new ArrayList<AccountRecord>();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String node = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(node)) {
                        String addDate = parser.getAttributeValue(null, "cadddate");
                        String waitflag = parser.getAttributeValue(null, "wf");
                        String billNo = parser.getAttributeValue(null, "bh");
                        String imoney = parser.getAttributeValue(null, "imoney");
                        String itype = parser.getAttributeValue(null, "itype");
                        String ibiztype = parser.getAttributeValue(null, "ibiztype");
                        String applyId = parser.getAttributeValue(null, "applyid");
                        String money = parser.getAttributeValue(null, "money");
                        String confirmDate = parser.getAttributeValue(null, "confdate");
                        String category = parser.getAttributeValue(null, "type");
                        String state = parser.getAttributeValue(null, "state");
                        String memo = parser.getAttributeValue(null, "memo");

                        String cashdate = parser.getAttributeValue(null, "cashdate");
                        String cashid = parser.getAttributeValue(null, "cashid");
                        String hid = parser.getAttributeValue(null, "hid");
                        String gid = parser.getAttributeValue(null, "gid");

                        AccountRecord record = new AccountRecord();//储存数据的实体类
                        record.setAddDate(addDate);
                        record.setWaitFlag(waitflag);
                        record.setBillNo(billNo);
                        record.setItemType(itype);
                        record.setBizType(ibiztype);
                        record.setIntMoney(imoney);
                        record.setApplyId(applyId);
                        record.setMoney(money);
                        record.setConfirmDate(confirmDate);
                        record.setCategory(category);
                        record.setState(state);
                        record.setMemo(memo);
                        record.setCashid(cashid);
                        record.setCashdate(cashdate);
                        record.setSerialNo(hid);
                        record.setGid(gid);

                        // When bh is empty but hid is present, hid also serves as the bill number,
                        // so a row with bh="" and hid="H1" ends with billNo "H1" and serialNo
                        // "H1".
                        if (TextUtils.isEmpty(billNo) && !TextUtils.isEmpty(hid)) {
                            record.setBillNo(hid);
                        }

                        String chisconfdate = parser.getAttributeValue(null, "cconfdate");

                        record.setChisconfdate(chisconfdate);
                        String cpredictime = parser.getAttributeValue(null, "cpredicttime");

                        record.setCpredicttime(cpredictime);
                        String success = parser.getAttributeValue(null, "success");
                        record.setSuccess(success);
                        records.add(record);
                    } else if ("rows".equals(node)) {
                        String totalRecord = parser.getAttributeValue(null, "tr");
                        String totalPage = parser.getAttributeValue(null, "tp");
                        String pageNum = parser.getAttributeValue(null, "pn");
                        RecordCount recordCount = new RecordCount();
                        recordCount.setPageNum(Integer.valueOf(pageNum));
                        recordCount.setTotalPages(Integer.valueOf(totalPage).intValue());
                        recordCount.setTotalRecords(Integer.valueOf(totalRecord).intValue());
                        Message record = Message.obtain();
                        record.what = 18;
                        record.obj = recordCount;
                        getHandler().sendMessage(record);
                    }
                    break;
            }
            eventType = parser.next();
        }
        // The list is never null here, so the size check is the real test: a page without rows
        // sends no list message at all.
        if (records != null && records.size() > 0) {
            Message recordmsg = Message.obtain();
            recordmsg.obj = records;
            if (listMode) {
                recordmsg.what = 19;
            } else {
                recordmsg.what = 176;
            }
            getHandler().sendMessage(recordmsg);
        }
    }


}
