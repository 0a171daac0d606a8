/*
 * Fetches one page of the user's bet records and hands the results to the caller's Handler.
 * buildEntity adds page, game and query-type parameters to the shared list from getParams and
 * form-encodes them as UTF-8. parseBody reads the XML reply once. A code other than "0" produces a
 * message with what 9 carrying desc. Otherwise the rows element produces a PageInfo (what 18), and
 * each row element becomes a TouzhuRecord; these are collected and sent once the document ends,
 * with what 19 when appending or 11 otherwise. Each of these messages carries queryType in arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.TouzhuRecord;
import com.lormevio.data.PageInfo;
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

public class BetRecordRequest extends ApiRequest {
    private int pageSize;
    private int pageIndex;
    /**
     * Only chooses the what code of the final list message (19 or 11); it does not change the
     * request that is sent.
     */
    private boolean isAppend;
    /**
     * Values 1 to 3 each add one filter parameter in buildEntity, and any other value adds none;
     * the value is also echoed in arg1 of every message.
     */
    private int queryType;
    private String gameId;

    public BetRecordRequest(Context context, Handler handler, String url,String gameId,
                            boolean isAppend, int queryType, int pageSize, int pageIndex) {
        super(context, handler, url);
        this.isAppend = isAppend;
        this.queryType = queryType;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.gameId = gameId;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Builds on the base parameters from getParams, so this request's fields are appended
        // after whatever that list already holds.
        final List<NameValuePair> params = getParams();
            // Integers are sent as decimal strings by concatenation, e.g. pageIndex 2 becomes "2".
            params.add(new BasicNameValuePair("pn", pageIndex + ""));
            params.add(new BasicNameValuePair("ps", pageSize + ""));
        params.add(new BasicNameValuePair("gid", gameId));

        // Exactly one extra parameter is added for types 1, 2 and 3, and none for any other value,
        // which then leaves only pn, ps and gid.
        switch (queryType) {
            case 1:// 未开奖
                params.add(new BasicNameValuePair("aid", "0"));
                break;
            case 2:// 已开奖
                params.add(new BasicNameValuePair("rid", "2"));
                break;
            case 3:
                params.add(new BasicNameValuePair("newValue", "HM"));
                break;
            default:
                break;
        }
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        // The superclass runs first, and the code check below only follows after it returns.
        super.parseBody(parser, code, desc);
        // The literal is compared against code, so a null code also fails the test and takes the
        // error path. On that path the body is not walked at all.
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.what = 9;
            msg.obj = desc;
            msg.arg1 = queryType;
            getHandler().sendMessage(msg);
        } else {
            // Starts from whatever event the parser is on after the superclass call and advances
            // with next() until END_DOCUMENT. Only START_TAG events do any work.
            int eventType = parser.getEventType();
            ArrayList<TouzhuRecord> list = new ArrayList<TouzhuRecord>();
            TouzhuRecord betRecord;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                // getName returns null for text events; the literal-first equals calls below are
                // still fine with that.
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The page header's tr, tp and pn are parsed as ints and sent at once, so
                        // the handler gets page info before the list message.
                        if ("rows".equals(tagName)) {
                            String tr = parser.getAttributeValue(null, "tr");
                            String tp = parser.getAttributeValue(null, "tp");
                            String pageNum = parser.getAttributeValue(null, "pn");
                            PageInfo gameRankPageInfo = new PageInfo();
                            gameRankPageInfo.setPageNum(Integer.valueOf(pageNum));
                            gameRankPageInfo.setTotalPages(Integer.valueOf(tp));
                            gameRankPageInfo.setTotalRecords(Integer.valueOf(tr));

                            Message msg = Message.obtain();
                            msg.what = 18;
                            msg.obj = gameRankPageInfo;
                            msg.arg1 = queryType;
                            getHandler().sendMessage(msg);
                        } else if ("row".equals(tagName)) {
                            String pid = parser.getAttributeValue(null, "pid");
                            String gid = parser.getAttributeValue(null, "gid");
                            String projid = parser.getAttributeValue(null, "projid");
                            String money = parser.getAttributeValue(null, "money");
                            String buydate = parser.getAttributeValue(null, "buydate");
                            String cancel = parser.getAttributeValue(null, "cancel");
                            String award = parser.getAttributeValue(null, "award");
                            String returnvalue = parser.getAttributeValue(null, "return");
                            String rmoney = parser.getAttributeValue(null, "rmoney");
                            String iState = parser.getAttributeValue(null, "istate");// 撤单状态
                            String ttype=parser.getAttributeValue(null, "ty");// 投注站类型
                            String icast=parser.getAttributeValue(null, "icast");// 是否追号
                            String state=parser.getAttributeValue(null, "state");// 状态名
                            String buyid=parser.getAttributeValue(null, "buyid");// 昵称id
                            String shareGod = parser.getAttributeValue(null, "shareGod");// 是否为推荐方案
                            // A new record is made for each row, and the text attributes are
                            // stored as they come, including null when absent.
                            betRecord = new TouzhuRecord();
                            betRecord.setNote(shareGod);
                            betRecord.setGid(gid);
                            betRecord.setPid(pid);
                            betRecord.setProjid(projid);
                            betRecord.setBuydate(buydate);
                            betRecord.setMoney(money);
                            betRecord.setTy(ttype);
                            betRecord.setCast(icast);
                            betRecord.setIstate(iState);
                            betRecord.setStatus(state);
                            betRecord.setBuyId(buyid);

                            // These three are converted to Integer only when present and
                            // non-empty. For example, award="" leaves setAward uncalled and the
                            // record keeps its default.
                            if (!TextUtils.isEmpty(cancel)) {
                                betRecord.setCancel(Integer.valueOf(cancel));
                            }
                            if (!TextUtils.isEmpty(award)) {
                                betRecord.setAward(Integer.valueOf(award));
                            }
                            if (!TextUtils.isEmpty(returnvalue)) {
                                betRecord.setReturnValue(Integer.valueOf(returnvalue));
                            }
                            betRecord.setRmoney(rmoney);
                            list.add(betRecord);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
            // Sent once END_DOCUMENT is reached, even when no row was found; in that case the list
            // is empty.
            Message msg = Message.obtain();
            msg.obj = list;
            msg.arg1 = queryType;
            if (isAppend) {
                msg.what = 19;
            } else {
                msg.what = 11;
            }

            getHandler().sendMessage(msg);
            Logger2.log("send msg pos:" + queryType);
        }
    }
}
