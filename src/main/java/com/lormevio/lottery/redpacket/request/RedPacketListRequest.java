/*
 * Fetches one page of red packets in a given state. Client states are mapped to server values when
 * the form body is built. If the reply status is not "0", only message 188 with the server message
 * is sent. Otherwise the XML is walked: the rows element sends page counts as 185 and, when unum
 * or wnum is present, an icon count and limit as 178. Row elements become RedPacketInfo entries,
 * sent at the end as 187 when loadMore is set or as 186 otherwise.
 */
package com.lormevio.lottery.redpacket.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketCount;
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
 * 描述:公共红包请求
 *
 */

public class RedPacketListRequest extends BaseErrorRunnable {

    private int state;//1:可用  2:待派发  3:过期/用完
    private int pageNum;//请求的页码数
    private int pageSize;
    /**
     * loadMore only picks the code of the list message: 187 when true, 186 when false.
     */
    private boolean loadMore;

    public RedPacketListRequest(Context context, Handler handler, String method, int state,
                                int pageNum, int pageSize, boolean loadMore) {
        super(context, handler, method);
        this.state = state;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.loadMore = loadMore;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Page number and page size are appended to the base parameters before the state.
        List<BasicNameValuePair> nameValuePairs = super.getParams();

        nameValuePairs.add(new BasicNameValuePair("pn", "" + pageNum));//当前请求的是第几页
        nameValuePairs.add(new BasicNameValuePair("ps", "" + pageSize));//每页显示的记录条数

        // The client state is translated for the server: 1 stays 1, 2 becomes 3 and 3 becomes 2,
        // so the to-be-dispatched tab sends "3"; any other state sends no state parameter.
        switch (state) {
            case 1://客户端红包状态转换为服务器的状态值
                nameValuePairs.add(new BasicNameValuePair("state", "1"));
                break;
            case 2:
                nameValuePairs.add(new BasicNameValuePair("state", "3"));
                break;
            case 3:
                nameValuePairs.add(new BasicNameValuePair("state", "2"));
                break;
        }
        Logger2.log("RedPacketCommonRunnable", "请求参数：" + nameValuePairs.toString());
        return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String statusCode, String msg) throws XmlPullParserException, IOException {
        super.parseBody(parser, statusCode, msg);

        // Any status other than "0", including null, sends only 188 with the server message and
        // skips parsing entirely.
        if (!"0".equals(statusCode)) {
            Message msgObj = Message.obtain();
            msgObj.what = 188;
            msgObj.obj = msg;
            getHandler().sendMessage(msgObj);
        } else {
            /**
             * 1.获取红包列表数据
             * 2.获取图标红包个数
             */
            List<RedPacketInfo> redPacketInfos = new ArrayList<>();
            // Parsing starts at the event the base parseBody left the parser on.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("rows".equals(tagName)) {
                            String total = parser.getAttributeValue(null, "tr");//红包总条数
                            String totalPageStr = parser.getAttributeValue(null, "tp");//红包总页数
                            String pageNum = parser.getAttributeValue(null, "pn");//当前是第几页
                            String available = parser.getAttributeValue(null, "unum");//可用红包数量,图标上面数量
                            String limit = parser.getAttributeValue(null, "wnum");//包数量的上限

                            /**
                             * 红包条数和红包页数
                             */
                            RecordCount count = new RecordCount();
                            // Integer.valueOf throws NumberFormatException for a missing or
                            // non-numeric tr, tp or pn, which ends the parse before the list is
                            // sent.
                            count.setPageNum(Integer.valueOf(pageNum));
                            count.setTotalPages(Integer.valueOf(totalPageStr));
                            count.setTotalRecords(Integer.valueOf(total));
                            Logger2.debug("RedPacketCommonRunnable", "红包页数：" + count.toString());

                            Message msgPage = Message.obtain();
                            msgPage.what = 185;
                            msgPage.obj = count;
                            // The page counts go out as 185 before both the icon message and the
                            // list.
                            getHandler().sendMessage(msgPage);

                            // This break leaves only the switch: when both unum and wnum are empty
                            // the icon message 178 is skipped, and parsing carries on with the
                            // next event.
                            if (TextUtils.isEmpty(available) && TextUtils.isEmpty(limit)) {
                                break;
                            }

                            /**
                             *可用红包数量和包数量上限
                             */
                            int icon_count = parseIntOrZero(available);
                            int icon_limit = parseIntOrZero(limit);

                            RedPacketCount icon = new RedPacketCount();
                            icon.setCount(icon_count);
                            icon.setLimit(icon_limit);

                            Message msgIcon = Message.obtain();
                            msgIcon.what = 178;
                            msgIcon.obj = icon;
                            getHandler().sendMessage(msgIcon);
                        } else if ("row".equals(tagName)) {
                            // One entry is made per row element in document order, and absent
                            // attributes stay null.
                            RedPacketInfo info = new RedPacketInfo();
                            info.setNickId(parser.getAttributeValue(null, "nickid"));//当前用户id
                            info.setRedPacketId(parser.getAttributeValue(null, "rpid"));//红包来源id
                            info.setRedPacketName(parser.getAttributeValue(null, "rpname"));//红包来源描述
                            info.setMoney(parser.getAttributeValue(null, "money"));//来源红包的总金额
                            info.setRedPacketMoney(parser.getAttributeValue(null, "rmoney"));//红包的金额
                            info.setScale(parser.getAttributeValue(null, "scale"));//使用比例
                            info.setDeadDate(parser.getAttributeValue(null, "deaddate"));//过期日期
                            info.setResidueTime(parser.getAttributeValue(null, "residuetime"));//到期时间
                            info.setDispatch(parser.getAttributeValue(null, "dispatch"));//派发时间
                            info.setDelivery(parser.getAttributeValue(null, "delivery"));//派发方式
                            info.setState(parser.getAttributeValue(null, "state"));//红包状态
                            info.setMemo(parser.getAttributeValue(null, "memo"));//描述
                            redPacketInfos.add(info);
                        }
                        break;
                }
                eventType = parser.next();
            }
            // An empty list is still sent when the reply had no row elements.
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

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range input, because Integer.parseInt
     * throws NumberFormatException for each of these; "12" gives 12.
     */
    private int parseIntOrZero(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
