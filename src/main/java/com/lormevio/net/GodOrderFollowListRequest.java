/*
 * Requests one page of followers for an order and turns the XML reply into a FollowUserListInfo
 * for the caller's Handler. buildEntity adds the stored value and page number to the base
 * parameters, with a fixed page size of 10. parseBody then walks the parser from its current
 * event, filling one shared FollowListInfo from baseInfo and one GodOrderFollowerInfo per
 * followUser. The outcome goes out as a single Message: 72 with the filled object when code is
 * "0", 74 with the result text when code is "1", and 2 with the result text for any other code.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.shendan.data.FollowListInfo;
import com.lormevio.lottery.shendan.data.FollowUserListInfo;
import com.lormevio.lottery.shendan.data.GodOrderFollowerInfo;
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

/**
 * 跟单人列表
 */
public class GodOrderFollowListRequest extends BaseErrorRunnable {

    /**
     * Both are posted as form values unchanged; page is the caller's page string, sent as pn.
     */
    private String pageNumber, newValue;

    public GodOrderFollowListRequest(Context context, Handler handler, String api,
                                     String newValue, String page) {
        super(context, handler, api);
        this.newValue = newValue;
        this.pageNumber = page;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Extends the list returned by getParams(), so the three values added here are posted
        // alongside whatever that list already holds.
        ArrayList<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("newValue", newValue));
        params.add(new BasicNameValuePair("pn", pageNumber));
        // Page size is fixed at ten followers per request.
        params.add(new BasicNameValuePair("ps", "10"));
        Logger2.info("GodOrderFollowUserRunnable", params.toString());
        HttpEntity entity = null;

        // Encodes the values as a UTF-8 form body; the declared UnsupportedEncodingException is
        // the only checked failure here.
        entity = new UrlEncodedFormEntity(params, "utf-8");

        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String result)
            throws IOException, XmlPullParserException {
        // The base class sees the body first, and parsing below continues from whatever event the
        // parser is on when it returns.
        super.parseBody(parser, code, result);
        if ("0".equals(code)) {

            int type = parser.getEventType();

            // The list info is attached up front, so the handler gets it even when no baseInfo tag
            // appears; its fields then keep their defaults.
            FollowUserListInfo followUserList = new FollowUserListInfo();
            FollowListInfo followListInfo = new FollowListInfo();
            followUserList.setListInfo(followListInfo);

            List<GodOrderFollowerInfo> list = null;

            while (XmlPullParser.END_DOCUMENT != type) {
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("baseInfo".equals(name)) {

                            String tmoney = parser.getAttributeValue(null, "tmoney");
                            followListInfo.setTmoney(tmoney);

                            String followUserNum = parser.getAttributeValue(null, "followNum");
                            followListInfo.setFollowNum(followUserNum);

                            String tp = parser.getAttributeValue(null, "tp");
                            followListInfo.setTp(tp);

                            String pn = parser.getAttributeValue(null, "pn");
                            followListInfo.setPn(pn);

                            String finish = parser.getAttributeValue(null, "finish");
                            // finish is kept raw as the remark and is also turned into the boolean
                            // below.
                            followListInfo.setRemark(finish);
                            // finish "1": the order's matches are over (drawn).
                            followListInfo.setOpened("1".equals(finish));

                        } else if ("followlist".equals(name)) {
                            // Each followlist tag starts a fresh list and replaces the one on the
                            // result, so followUser rows land in the list of the most recent
                            // followlist.
                            list = new ArrayList<>();
                            followUserList.setLists(list);
                        } else if ("followUser".equals(name)) {
                            GodOrderFollowerInfo followUser = new GodOrderFollowerInfo();

                            String username = parser.getAttributeValue(null, "uid");
                            followUser.setUid(username);

                            String time = parser.getAttributeValue(null, "addtime");
                            followUser.setAddtime(time);

                            String money = parser.getAttributeValue(null, "buymoney");
                            followUser.setBuymoney(money);

                            String iconLabel = parser.getAttributeValue(null, "newimgUrl");
                            followUser.setFlag(iconLabel);

                            // bonus is read twice: here to decide the win flag, and again below as
                            // the follower's note.
                            String profit = parser.getAttributeValue(null, "bonus");

                            // Any single follower with a positive bonus marks the whole list as
                            // won, and nothing resets it. A bonus of "0" or an empty bonus leaves
                            // the flags alone, while "12.5" sets selected and winStatus "1". A
                            // bonus that is not a number makes parseDouble throw
                            // NumberFormatException out of parseBody.
                            if (!TextUtils.isEmpty(profit) && (Double.parseDouble(profit) > 0)) {
                                followListInfo.setSelected(true);
                                followListInfo.setWinStatus("1");
                            }

                            followUser.setNote(parser.getAttributeValue(null, "bonus"));

                            list.add(followUser);
                        }
                        break;

                    default:
                        break;
                }

                type = parser.next();
            }

            // Sent only after END_DOCUMENT, so the handler receives the fully built object.
            Message msg = Message.obtain();
            msg.what = 72;
            msg.obj = followUserList;
            getHandler().sendMessage(msg);
        } else if ("1".equals(code)) {
            Message msg = Message.obtain();
            msg.what = 74;
            msg.obj = result;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = result;
            getHandler().sendMessage(msg);
        }

    }

}
