/*
 * Requests one page of the user's betting records and turns the XML reply into handler messages.
 * buildEntity sends page number, page size, an optional game id and filter parameters chosen by
 * type. parseBody then posts a server error, or posts paging counts for each rows element and the
 * full record list once the document ends. Type 4 also switches row parsing to the chase-number
 * attributes that LotteryRecordAdapter reads for its own type 4, so both should be given the same
 * type.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.user.center.LotteryRecordData;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LotteryRecordRunnable extends BaseErrorRunnable {

    /**
     * Values 0 to 5 add filter parameters, and 4 also selects the chase-number attribute set when
     * rows are parsed.
     */
    private int type = -1;
    private String gameId;
    private int pageNumber;
    private int pageSize;
    /**
     * Chooses between message 19 and message 11 for the parsed list.
     */
    private boolean isLoadMore;

    public LotteryRecordRunnable(Context context, Handler handler, String aUrl, int type, String gameId, int pageNumber, int pageSize,
                                 boolean isLoadMore) {
        super(context, handler, aUrl);
        this.type = type;
        this.gameId = gameId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.isLoadMore = isLoadMore;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Paging parameters come first, e.g. page 2 of 20 sends pn=2 and ps=20. gid is added only
        // when a game id was given.
        ArrayList params = getParams();

        params.add(new BasicNameValuePair("pn", pageNumber + ""));
        params.add(new BasicNameValuePair("ps", pageSize + ""));

        if (!TextUtils.isEmpty(gameId)) {
            params.add(new BasicNameValuePair("gid", gameId));
        }

        // Types 0 to 3 and 5 send flag 1 plus at most one extra filter, type 4 sends flag 2, and
        // any other value sends no filter at all.
        switch (type) {
            case 0:
                params.add(new BasicNameValuePair("flag", "1"));
                break;
            case 1:
                params.add(new BasicNameValuePair("rid", "2"));
                params.add(new BasicNameValuePair("flag", "1"));
                break;
            case 2:
                params.add(new BasicNameValuePair("tid", "1"));
                params.add(new BasicNameValuePair("flag", "1"));
                break;
            case 3:
                params.add(new BasicNameValuePair("aid", "0"));
                params.add(new BasicNameValuePair("flag", "1"));
                break;
            case 4:// 追号
                params.add(new BasicNameValuePair("flag", "2"));
                break;
            case 5:
                params.add(new BasicNameValuePair("newValue", "HM"));
                params.add(new BasicNameValuePair("flag", "1"));
                break;
            default:
                break;
        }
        Logger2.info("DoLotteryRecordRunnable", "请求参数：" + params.toString());

        // Parameters are form-encoded as UTF-8, and the declared UnsupportedEncodingException
        // comes from this constructor.
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String result, String msg) throws XmlPullParserException, IOException {
        // The base class parses first. A result of "0" means success, and any other value posts
        // message 9 with the server message and no records.
        super.parseBody(parser, result, msg);
        if (!"0".equals(result)) {
            Message m = Message.obtain();
            m.what = 9;
            m.obj = msg;
            getHandler().sendMessage(m);
        } else {
            ArrayList<LotteryRecordData> recordDatas = new ArrayList<LotteryRecordData>();

            // Scanning resumes at whatever event the parser stands on after the base class and
            // runs to the end of the document. getName only matters for start tags.
            int event = parser.getEventType();
            while (true) {
                if (XmlPullParser.END_DOCUMENT == event) {
                    break;
                }

                String tagName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("rows".equals(tagName)) {
                            // tr, tp and pn must be decimal integers; a missing or non-numeric one
                            // makes Integer.valueOf throw NumberFormatException.
                            String totalRows = parser.getAttributeValue(null, "tr");
                            String totalPages = parser.getAttributeValue(null, "tp");
                            String pn = parser.getAttributeValue(null, "pn");
                            RecordCount pageCounter = new RecordCount();
                            pageCounter.setPageNumber(Integer.valueOf(pn));
                            pageCounter.setTotalPages(Integer.valueOf(totalPages));
                            pageCounter.setTotalRows(Integer.valueOf(totalRows));
                            Logger2.debug("DoLotteryRecordRunnable", "投注页数：" + pageCounter.toString());

                            // Page counts go out as message 18 as soon as the element is read, so
                            // the handler receives them before the record list.
                            Message m = Message.obtain();
                            m.what = 18;
                            m.obj = pageCounter;
                            getHandler().sendMessage(m);
                        } else if ("row".equals(tagName)) {
                            // Each row element becomes one record. Attributes missing from the
                            // element come back from getAttributeValue as null and are stored as
                            // such.
                            LotteryRecordData record = new LotteryRecordData();
                            String gid = parser.getAttributeValue(null, "gid");
                            record.setGid(gid);

                            // Purchase rows and chase rows carry different attribute sets, so the
                            // constructor's type decides which set is read for every row.
                            if (type != 4) {// 非追号
                                String pid = parser.getAttributeValue(null, "pid");
                                String projid = parser.getAttributeValue(null, "projid");
                                String money = parser.getAttributeValue(null, "money");
                                String buydate = parser.getAttributeValue(null, "buydate");
                                String cancel = parser.getAttributeValue(null, "cancel");
                                String award = parser.getAttributeValue(null, "award");
                                String returns = parser.getAttributeValue(null, "return");
                                String amoney = parser.getAttributeValue(null, "amoney");
                                String rmoney = parser.getAttributeValue(null, "rmoney");
                                String buyid = parser.getAttributeValue(null, "buyid");
                                String istate = parser.getAttributeValue(null, "istate");
                                String ty = parser.getAttributeValue(null, "ty");
                                String icast = parser.getAttributeValue(null, "icast");
                                String state = parser.getAttributeValue(null, "state");
                                String status = parser.getAttributeValue(null, "status");
                                String shareGod = parser.getAttributeValue(null, "shareGod");
                                // Attribute and setter names do not always match: iend feeds
                                // setIsEnd, return feeds setReturnValue and amoney feeds
                                // setAwardMoney.
                                String ifend = parser.getAttributeValue(null, "iend");

                                record.setPid(pid);
                                record.setProjid(projid);
                                record.setBuyDate(buydate);
                                record.setMoney(money);
                                record.setBuyType(ty);
                                record.setCast(icast);
                                record.setIsTate(istate);
                                record.setState(state);
                                record.setStatus(status);
                                record.setBuyId(buyid);
                                record.setCancel(cancel);
                                record.setAward(award);
                                record.setReturnValue(returns);
                                record.setAwardMoney(amoney);
                                record.setRealMoney(rmoney);
                                record.setIsEnd(ifend);
                                record.setShareGod(shareGod);
                            } else {
                                String zhid = parser.getAttributeValue(null, "zhid");
                                String pnums = parser.getAttributeValue(null, "pnums");
                                String finish = parser.getAttributeValue(null, "finish");
                                String tmoney = parser.getAttributeValue(null, "tmoney");
                                String adddate = parser.getAttributeValue(null, "adddate");
                                String success = parser.getAttributeValue(null, "success");
                                String failure = parser.getAttributeValue(null, "failure");
                                // bonus is stored through setBonus, which the adapter's type 4
                                // layout reads to show a win amount. casts is stored through
                                // setCasts.
                                String rmoney = parser.getAttributeValue(null, "bonus");
                                String rtmoney = parser.getAttributeValue(null, "casts");
                                String endReason = parser.getAttributeValue(null, "reason");
                                String zhflag = parser.getAttributeValue(null, "zhflag");
                                String zhtype = parser.getAttributeValue(null, "zhtype");
                                String detailId = parser.getAttributeValue(null, "detailid");

                                record.setZhuiId(zhid);
                                record.setTotalNums(pnums);
                                record.setFinish(finish);
                                record.setTotalMoney(tmoney);
                                record.setAddDate(adddate);
                                record.setBonus(rmoney);
                                record.setSuccess(success);
                                record.setCasts(rtmoney);
                                record.setReason(endReason);
                                record.setFailure(failure);
                                record.setZhuiFlag(zhflag);
                                record.setZhuiType(zhtype);
                                record.setDetailId(detailId);
                            }
                            // Records keep the order in which the document lists them.
                            recordDatas.add(record);

                            Logger2.info("DoLotteryRecordRunnable", "投注记录：" + record.toString());
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }

            // The list is sent even when no row was found. The message is 19 when isLoadMore was
            // set and 11 otherwise.
            Message m = Message.obtain();
            m.obj = recordDatas;
            if (isLoadMore) {
                m.what = 19;
            } else {
                m.what = 11;
            }
            getHandler().sendMessage(m);
        }
    }
}
