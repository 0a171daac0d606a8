/*
 * Requests the detail of one scheme and streams its parts to the Handler while parsing the XML
 * reply. buildEntity sends extendtype, the configured user id, gid and hid. parseBody seeds a list
 * of match rows with a header row and then handles tags in one pass. rows becomes a ShareOrderInfo
 * (what 61), matchs and detail switch how later row elements are read, r adds bet lines to the
 * combined-match list, and jindu sends a BuyProgress (what 70). The overMatch and overAwards
 * flags, set and cleared by those tags, decide which object each row becomes, so the element order
 * in the reply matters. The collected lists go out as what 79 at each end of detail, what 106 at
 * the end of rows, and what 62 after the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BuyProgress;
import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.PrizeDetail;
import com.lormevio.data.ShareOrderInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchDetailRequest extends ApiRequest {
    /**
     * Sent as gid, and also used in parseBody to pick the header caption and how ccodes is
     * rewritten.
     */
    private String gameId;
    private String hideId;
    private String extendType;

    public MatchDetailRequest(Context context, Handler handler, String url,
                              String gid, String hid, String extendtype) {
        super(context, handler, url);
        gameId = gid;
        this.hideId = hid;
        extendType = extendtype;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        final List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("extendtype", extendType));
        // The user id is read from the user config when the entity is built, not when the request
        // is constructed.
        String uid = getUserConfig().getUserId();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("gid", gameId));
        params.add(new BasicNameValuePair("hid", hideId));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // An error message is sent only when a code is present and is not "0". An empty code
        // counts as success. Parsing carries on below in every case.
        if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
            Message err = Message.obtain();
            err.what = 2;
            err.obj = desc;
            getHandler().sendMessage(err);
        }
        int eventType = parser.getEventType();
        // tzxx_list collects match rows and zjsz_list collects prize rows. gg holds the pass
        // string from the latest detail tag. o_xn is created by rows and updated by detail.
        // zhcc_list stays null unless extendtype "7" builds it.
        ArrayList<DingDanFBDetailInfo> tzxx_list = new ArrayList<DingDanFBDetailInfo>();
        ArrayList<PrizeDetail> zjsz_list = new ArrayList<PrizeDetail>();
        boolean overMatch = false;
        boolean overAwards = false;
        String gg = "";


        ShareOrderInfo o_xn = null;
        ArrayList<HashMap<String, String>> zhcc_list = null;

        // 表头
        DingDanFBDetailInfo heart = new DingDanFBDetailInfo();
        // The header row is a caption-only entry that sits in front of the parsed match rows.
        heart.setMname("编号");
        // These five game ids get an away-vs-home caption, and every other id gets home-vs-away.
        if (gameId.equals("94") || gameId.equals("95") || gameId.equals("96")
                || gameId.equals("97") || gameId.equals("71")) {
            heart.setCode("客队vs主队/投注");
        } else {
            heart.setCode("主队vs客队/投注");
        }
        heart.setMgn("赛事情况");
        // Placed at index 0, so the final what-62 list always has at least one entry and its arg1
        // size counts the header.
        tzxx_list.add(0, heart);

        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Each attribute is copied into its numbered item field as it comes; absent
                    // attributes are stored as null.
                    if ("rows".equals(parser.getName())) {
                        o_xn = new ShareOrderInfo();
                        o_xn.setItem1(parser.getAttributeValue(null, "nickid"));// 昵称ID
                        o_xn.setItem4(parser.getAttributeValue(null, "endtime"));
                        o_xn.setItem8(parser.getAttributeValue(null, "expectRoi"));
                        o_xn.setItem6(parser.getAttributeValue(null, "followNum"));// 跟单人数
                        o_xn.setItem7(parser.getAttributeValue(null, "followReward"));// 跟单金额
                        o_xn.setItem10(parser.getAttributeValue(null, "gg"));
                        o_xn.setItem2(parser.getAttributeValue(null, "hideNickid"));// 隐藏昵称
                        o_xn.setItem11(parser.getAttributeValue(null, "maxRatio"));// 加奖最大比例
                        o_xn.setItem3(parser.getAttributeValue(null, "minMoney"));// 加奖最小金额
                        o_xn.setItem12(parser.getAttributeValue(null, "minRatio"));// 加奖最小比例
                        o_xn.setItem9(parser.getAttributeValue(null, "roi"));
                        o_xn.setItem5(parser.getAttributeValue(null, "multiple"));
                        o_xn.setItem13(parser.getAttributeValue(null, "extendtype"));
                        o_xn.setItem14(parser.getAttributeValue(null, "visible"));// 可见天数
                        o_xn.setItem15(parser.getAttributeValue(null, "progress"));// 是否显示开奖节点
                        o_xn.setItem16(parser.getAttributeValue(null, "mulity"));// 总份数

                        // For extendtype "7", the pass type is forced and the total share count
                        // comes from zs instead of mulity. Two matches are also built from the
                        // numbered cc/bs/tzxx/id/rs attributes.
                        if ("7".equals(o_xn.getItem13())) {// 竞彩复式取此值
                            // 过关方式
                            o_xn.setItem10("2串1");
                            // 总份数
                            o_xn.setItem16(parser.getAttributeValue(null, "zs"));

                            // Any exception here, such as a missing bs1 or one without " VS ",
                            // abandons the rest of the block. zhcc_list has already been replaced
                            // by then, so it may be left with zero or one entry.
                            try {
                                DingDanFBDetailInfo mTzxx = new DingDanFBDetailInfo();
                                zhcc_list = new ArrayList<HashMap<String, String>>();
                                mTzxx.setMname(parser.getAttributeValue(null, "cc1"));
                                String bs = parser.getAttributeValue(null, "bs1");
                                // The match label is split on " VS ", e.g. "A VS B" gives home "A"
                                // and guest "B"; index 1 requires the separator to be present.
                                String[] temps = bs.split(" VS ");
                                mTzxx.setMhn(temps[0]);
                                mTzxx.setMgn(temps[1]);
                                mTzxx.setLose(parser.getAttributeValue(null, "0"));
                                mTzxx.setCode(parser.getAttributeValue(null, "tzxx1"));
                                mTzxx.setMid(parser.getAttributeValue(null, "id1"));
                                // rs1 is "half,full", each part "home:guest". For example,
                                // "1:0,2:1" sets half-time 1 and 0 and full-time 2 and 1. A part
                                // without exactly two numbers is skipped.
                                String rs = parser.getAttributeValue(null, "rs1");
                                if (!TextUtils.isEmpty(rs)) {
                                    String[] rStrs = rs.split(",");
                                    if (rStrs.length == 2) {
                                        if (!TextUtils.isEmpty(rStrs[0])) {// 半场比分
                                            String[] tempRs = rStrs[0].split(":");
                                            if (tempRs.length == 2) {
                                                mTzxx.setMhhs(tempRs[0]);// 主队半场
                                                mTzxx.setMhgs(tempRs[1]);// 客队半场
                                            }

                                        }
                                        if (!TextUtils.isEmpty(rStrs[1])) {// 全场比分
                                            String[] tempRs = rStrs[1].split(":");
                                            if (tempRs.length == 2) {
                                                mTzxx.setMhs(tempRs[0]);// 主队全场
                                                mTzxx.setMgs(tempRs[1]);// 客队全场
                                            }
                                        }
                                    }
                                }
                                tzxx_list.add(mTzxx);
                                // 构造投注内容
                                HashMap<String, String> zhcc_item = new HashMap<>();
                                zhcc_item.put("name", mTzxx.getMname());
                                zhcc_item.put("hn", mTzxx.getMhn());
                                zhcc_item.put("gn", mTzxx.getMgn());
                                zhcc_item.put("ccodes", mTzxx.getCode());
                                zhcc_item.put("type", "0");
                                zhcc_item.put("rs", rs);
                                zhcc_item.put("rqs", "0");
                                zhcc_item.put("mid", mTzxx.getMid());
                                zhcc_item.put("_type", "row");
                                zhcc_list.add(zhcc_item);
                                //下一场
                                HashMap<String, String> zhcc_item2 = new HashMap<>();
                                zhcc_item2.put("name", parser.getAttributeValue(null, "cc2"));
                                String bs2 = parser.getAttributeValue(null, "bs2");
                                String[] bs2s = bs2.split(" VS ");
                                zhcc_item2.put("hn", bs2s[0]);
                                zhcc_item2.put("gn", bs2s[1]);
                                zhcc_item2.put("ccodes", parser.getAttributeValue(null, "tzxx2"));
                                zhcc_item2.put("type", "1");
                                zhcc_item2.put("rs", parser.getAttributeValue(null, "rs2"));
                                zhcc_item2.put("rqs", parser.getAttributeValue(null, "rqs2"));
                                // Every occurrence of the first match's id, and all hyphens, are
                                // removed from id2. For example, id1 "123" and id2 "123-456" give
                                // "-456" and then "456".
                                String mid = parser.getAttributeValue(null, "id2");
                                if (!TextUtils.isEmpty(mid)) {
                                    mid = mid.replace(mTzxx.getMid(), "");
                                    mid = mid.replace("-", "");
                                }
                                zhcc_item2.put("mid", mid);
                                zhcc_item2.put("_type", "row");
                                zhcc_list.add(zhcc_item2);
                            } catch (Exception e) {
                                // 数据格式不全时忽略组合场次
                            }

                        }

                        // Sent for every rows element whatever the extendtype, and sent again with
                        // the same object when a later detail tag supplies gg.
                        Message msg = Message.obtain();
                        msg.what = 61;
                        msg.obj = o_xn;
                        getHandler().sendMessage(msg);

                    } else if ("matchs".equals(parser.getName())) {
                        // Sends what 78 with no payload and sets both flags, so row elements from
                        // here until matchs or detail ends are read as match rows.
                        Message matchMsg = Message.obtain();
                        matchMsg.what = 78;
                        getHandler().sendMessage(matchMsg);
                        overAwards = true;
                        overMatch = true;
                    } else if ("row".equals(parser.getName())) {
                        // Before matchs, rows use the plain layout (lose, hgs, id, spvalue).
                        // Inside matchs, while overAwards holds, they become "HH|" match rows.
                        // Once overAwards is cleared by the end of matchs or by detail, they
                        // become prize rows.
                        if (overMatch) {
                            if (overAwards) {
                                DingDanFBDetailInfo temp = new DingDanFBDetailInfo();
                                // For game 71 ccodes is kept as is. Otherwise only the first "_"
                                // becomes "=", e.g. "3_1.5_2" becomes "HH|3=1.5_2".
                                if ("71".equals(gameId)) {
                                    temp.setCode("HH|" + parser.getAttributeValue(null, "ccodes"));
                                } else {
                                    temp.setCode("HH|" + parser.getAttributeValue(null, "ccodes").replaceFirst("_", "="));
                                }
                                // Unlike the plain branch, this branch reads hvs instead of hgs
                                // and fills Lose from close instead of lose.
                                temp.setMhgs(parser.getAttributeValue(null, "hvs"));
                                temp.setMhhs(parser.getAttributeValue(null, "hhs"));
                                temp.setMgs(parser.getAttributeValue(null, "gs"));
                                temp.setMhs(parser.getAttributeValue(null, "hs"));
                                temp.setMgn(parser.getAttributeValue(null, "gn"));
                                temp.setMhn(parser.getAttributeValue(null, "hn"));
                                temp.setMname(parser.getAttributeValue(null, "name"));
                                temp.setLose(parser.getAttributeValue(null, "close"));
                                temp.setmIsDan(parser.getAttributeValue(null, "isdan"));

                                temp.setClose(parser.getAttributeValue(null, "close"));
                                temp.setZclose(parser.getAttributeValue(null, "zclose"));
                                temp.setCurrentGoal(parser.getAttributeValue(null, "jsbf"));
                                // The match id falls back to the id attribute when mid is absent
                                // or empty.
                                String midString = parser.getAttributeValue(null, "mid");
                                if (TextUtils.isEmpty(midString)) {
                                    midString = parser.getAttributeValue(null, "id");
                                }
                                temp.setMid(midString);
                                tzxx_list.add(temp);
                            } else {
                                // A prize row takes its desc from gg, the value read by the latest
                                // detail tag. gg has "*" replaced only when both it and o_xn were
                                // non-null, and it is null when detail had no gg.
                                PrizeDetail zjsz = new PrizeDetail();
                                zjsz.setName(parser.getAttributeValue(null, "str"));
                                zjsz.setDesc(gg);
                                zjsz.setState(parser.getAttributeValue(null, "bs"));//中文，如命中
                                zjsz_list.add(zjsz);
                            }
                        } else {
                            // This layout is the only one here that reads spvalue, and it takes
                            // the id straight from the id attribute with no fallback.
                            DingDanFBDetailInfo temp = new DingDanFBDetailInfo();
                            temp.setCode(parser.getAttributeValue(null, "ccodes"));
                            temp.setMhgs(parser.getAttributeValue(null, "hgs"));
                            temp.setMhhs(parser.getAttributeValue(null, "hhs"));
                            temp.setMgs(parser.getAttributeValue(null, "gs"));
                            temp.setMhs(parser.getAttributeValue(null, "hs"));
                            temp.setMgn(parser.getAttributeValue(null, "gn"));
                            temp.setMhn(parser.getAttributeValue(null, "hn"));
                            temp.setMname(parser.getAttributeValue(null, "name"));
                            temp.setLose(parser.getAttributeValue(null, "lose"));
                            temp.setmIsDan(parser.getAttributeValue(null, "isdan"));
                            temp.setClose(parser.getAttributeValue(null, "close"));
                            temp.setZclose(parser.getAttributeValue(null, "zclose"));
                            temp.setMid(parser.getAttributeValue(null, "id"));
                            temp.setSpValue(parser.getAttributeValue(null, "spvalue"));
                            temp.setCurrentGoal(parser.getAttributeValue(null, "jsbf"));

                            tzxx_list.add(temp);
                        }

                    } else if ("r".equals(parser.getName())) {
                        // Bet lines are added only when both combined matches were built. They are
                        // appended after those two entries, so indices 0 and 1 stay the matches.
                        if (zhcc_list != null && zhcc_list.size() >= 2) {
                            String t0 = zhcc_list.get(0).get("name");
                            String t0_hn = zhcc_list.get(0).get("hn");
                            String t0_gn = zhcc_list.get(0).get("gn");
                            String t1 = zhcc_list.get(1).get("name");
                            String t1_hn = zhcc_list.get(1).get("hn");
                            String t1_gn = zhcc_list.get(1).get("gn");
                            HashMap<String, String> zhcc_item_r = new HashMap<>();
                            // Team names in tzmx are swapped for their match names, a space is
                            // added after each "*", and each "(result " becomes " result(". For
                            // example, "(胜 " becomes " 胜(". A missing tzmx is stored as null.
                            String tzmx = parser.getAttributeValue(null, "tzmx");
                            if (tzmx != null) {
                                tzmx = tzmx.replace(t0_hn, t0);
                                tzmx = tzmx.replace(t0_gn, t0);
                                tzmx = tzmx.replace(t1_hn, t1);
                                tzmx = tzmx.replace(t1_gn, t1);
                                tzmx = tzmx.replace("*", "* ");
                                tzmx = tzmx.replace("(胜 ", " 胜(");
                                tzmx = tzmx.replace("(平 ", " 平(");
                                tzmx = tzmx.replace("(负 ", " 负(");
                                tzmx = tzmx.replace("(让胜 ", " 让胜(");
                                tzmx = tzmx.replace("(让负 ", " 让负(");
                            }
                            zhcc_item_r.put("desc", tzmx);
                            zhcc_item_r.put("bs", parser.getAttributeValue(null, "tzbs"));
                            zhcc_item_r.put("jj", parser.getAttributeValue(null, "lljj"));
                            zhcc_list.add(zhcc_item_r);
                        }
                    } else if ("detail".equals(parser.getName())) {
                        // detail clears overAwards, so rows after it become prize rows. Its gg has
                        // "*" turned into "串", e.g. "2*1" becomes "2串1", and it is resent inside
                        // o_xn as what 61.
                        if (overAwards) {
                            overAwards = false;
                        }
                        gg = parser.getAttributeValue(null, "gg");
                        if (null != gg && null != o_xn) {
                            gg = gg.replace("*", "串");
                            o_xn.setItem10(gg);
                            Message msg = Message.obtain();
                            msg.what = 61;
                            msg.obj = o_xn;
                            getHandler().sendMessage(msg);
                        }
                    } else if ("jindu".equals(parser.getName())) {
                        // Progress is sent as soon as its tag is read, independent of the row
                        // flags.
                        BuyProgress buyProgress = new BuyProgress();
                        buyProgress.setStatePoint(parser.getAttributeValue(null, "node"));
                        buyProgress.setStatePercent(parser.getAttributeValue(null, "percent"));
                        buyProgress.setStateDes(parser.getAttributeValue(null, "paint"));
                        buyProgress.setKaijiangTime(parser.getAttributeValue(null, "kjtime"));
                        Message msgProgress = Message.obtain();
                        msgProgress.what = 70;
                        msgProgress.obj = buyProgress;
                        getHandler().sendMessage(msgProgress);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing matchs clears overAwards, so rows that follow are parsed as prize
                    // rows even without a detail tag.
                    if ("matchs".equals(parser.getName())) {
                        if (overAwards) {
                            overAwards = false;
                        }
                    } else if ("detail".equals(parser.getName())) {
                        // Sent at each closing detail with the same list object, so a second
                        // detail sends the accumulated list again; arg1 is its current size.
                        Message msg = Message.obtain();
                        msg.what = 79;
                        msg.obj = zjsz_list;
                        msg.arg1 = zjsz_list.size();
                        getHandler().sendMessage(msg);
                    } else if (null != zhcc_list && zhcc_list.size() > 0) {
                        if ("rows".equals(parser.getName())) {
                            Message msg = Message.obtain();
                            msg.what = 106;
                            msg.obj = zhcc_list;
                            msg.arg1 = zhcc_list.size();
                            getHandler().sendMessage(msg);
                        }
                    }
                    break;
            }

            eventType = parser.next();
        }
        // Sent after the loop in every case, including after an error code. The list holds the
        // header plus every match row found.
        Message msg = Message.obtain();
        msg.what = 62;
        msg.obj = tzxx_list;
        msg.arg1 = tzxx_list.size();
        getHandler().sendMessage(msg);

    }
}
