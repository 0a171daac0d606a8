/*
 * Loads one page of a user's shared schemes together with that user's stats, and reports them to
 * the Handler. buildEntity sends both boolean flags as "0"/"1", the user id, the page number and a
 * fixed page size. parseBody scans the XML once. Each row becomes a GodProject collected into a
 * list that is sent at the end (what 176). user becomes a GodUserInfo sent at once (what 114), and
 * rows yields a PageInfo (what 89). Every message built here, the error one included, carries arg1
 * 0 when ztzsFlag is true and 1 otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.GodProject;
import com.lormevio.data.GodUserInfo;
import com.lormevio.data.PageInfo;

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

public class UserRankRequest extends ApiRequest {
    private String userId;
    private String pageNum;
    /**
     * Both flags are sent inverted in buildEntity, and ztzsFlag also sets arg1 on every message
     * sent.
     */
    private boolean zbFlag;
    private boolean ztzsFlag;

    public UserRankRequest(Context context, Handler handler, String url,String uid, String pn,
                           boolean isFlag, boolean ztzs) {
        super(context, handler, url);
        this.userId = uid;
        this.pageNum = pn;
        this.zbFlag = isFlag;
        this.ztzsFlag = ztzs;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        final List<NameValuePair> params = getParams();
        // true maps to "0" and false to "1", e.g. zbFlag true sends mZbFlag=0.
        params.add(new BasicNameValuePair("mZbFlag", zbFlag ? "0" : "1"));
        params.add(new BasicNameValuePair("ztzs", ztzsFlag ? "0" : "1"));
        params.add(new BasicNameValuePair("uid", userId));
        params.add(new BasicNameValuePair("pn", pageNum));
        // The page size sent is always 15; the ps that comes back is stored in PageInfo but does
        // not change later requests.
        params.add(new BasicNameValuePair("ps", "15"));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // An error message is sent only for a present code that is not "0". Parsing still runs
        // afterwards, so the handler may also get data messages.
        if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
            Message err = Message.obtain();
            err.arg1 = ztzsFlag ? 0 : 1;
            err.what = 2;
            err.obj = desc;
            getHandler().sendMessage(err);
        }
        int eventType = parser.getEventType();
        ArrayList<GodProject> gods = new ArrayList<GodProject>();
        GodUserInfo user;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:// 根据优化顺序，row为第一条件判断
                    // Project rows are only collected here; the handler sees them once the whole
                    // document has been read.
                    if ("row".equals(tagName)) {
                        GodProject god = new GodProject();
                        god.setItem5(parser.getAttributeValue(null, "expectRoi"));// 预期盈利率
                        god.setItem4(parser.getAttributeValue(null, "num"));// 第几期
                        god.setItem6(parser.getAttributeValue(null, "progress"));// 进度条
                        god.setItem1(parser.getAttributeValue(null, "projid"));// 方案号
                        god.setItem3(parser.getAttributeValue(null, "tbonus"));
                        god.setItem2(parser.getAttributeValue(null, "tmoney"));
                        god.setItem7(parser.getAttributeValue(null, "gameid"));
                        god.setItem8(parser.getAttributeValue(null, "extendtype"));
                        gods.add(god);
                    } else if ("user".equals(tagName)) {
                        // The user stats are sent as soon as their tag is read, so they reach the
                        // handler before the project list.
                        user = new GodUserInfo();
                        user.setItem2(parser.getAttributeValue(null, "hideNickid"));// 隐藏id
                        user.setItem8(parser.getAttributeValue(null, "monthAwardNum"));
                        user.setItem10(parser.getAttributeValue(null, "monthRankNum"));
                        user.setItem9(parser.getAttributeValue(null, "monthRoi"));
                        user.setItem7(parser.getAttributeValue(null, "monthSharedNum"));
                        user.setItem1(parser.getAttributeValue(null, "nickid"));// 昵称
                        user.setItem4(parser.getAttributeValue(null, "weekAwardNum"));
                        user.setItem6(parser.getAttributeValue(null, "weekRankNum"));
                        user.setItem5(parser.getAttributeValue(null, "weekRoi"));// 周回报率
                        user.setItem3(parser.getAttributeValue(null, "weekSharedNum"));
                        Message msg = Message.obtain();
                        msg.what = 114;
                        msg.arg1 = ztzsFlag ? 0 : 1;
                        msg.obj = user;
                        getHandler().sendMessage(msg);
                    } else if ("rows".equals(tagName)) {
                        // If any of tr, ps, tp or pn is missing or not an integer, Integer.valueOf
                        // throws NumberFormatException. It is swallowed here, so no page message
                        // is sent.
                        try {
                            String tr = parser.getAttributeValue(null, "tr");
                            String tp = parser.getAttributeValue(null, "tp");
                            String ps = parser.getAttributeValue(null, "ps");
                            // This local hides the pageNum field, which is used only for the
                            // request.
                            String pageNum = parser.getAttributeValue(null, "pn");
                            PageInfo pageInfo = new PageInfo();
                            pageInfo.setTotalRecords(Integer.valueOf(tr));
                            pageInfo.setPageSize(Integer.valueOf(ps));
                            pageInfo.setTotalPages(Integer.valueOf(tp));
                            pageInfo.setPageNum(Integer.valueOf(pageNum));
                            Message pageMsg = Message.obtain();
                            pageMsg.obj = pageInfo;
                            pageMsg.arg1 = ztzsFlag ? 0 : 1;
                            pageMsg.what = 89;
                            getHandler().sendMessage(pageMsg);
                        } catch (Exception e) {

                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        // Sent after END_DOCUMENT even when no row was found, in which case the list is empty.
        Message msg = Message.obtain();
        msg.arg1 = ztzsFlag ? 0 : 1;
        msg.obj = gods;
        msg.what = 176;
        getHandler().sendMessage(msg);
    }
}
