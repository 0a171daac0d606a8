/*
 * Loads the home screen data and sends it to the Handler as one ShendanHomeInfo. The constructor
 * only forwards to the base class, and buildEntity is not overridden here. parseBody collects each
 * banner, goddata and shareItem element into three lists, in document order. It attaches the lists
 * to the info object and sends it with what 176; a status other than "0" instead sends what 6 with
 * statusDesc.
 */
package com.lormevio.lottery.shendan.godperson;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.data.SportsLotteryBanner;
import com.lormevio.lottery.shendan.data.ShendanHomeInfo;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 神单首页
 */
public class HomePageTask extends BaseErrorRunnable
{
    
    /**
     * 构造函数
     * 
     * @param context
     * @param handler
     * @param url
     */
    public HomePageTask(Context context, Handler handler, String url)
    {
        super(context, handler, url);
    }
    
    @Override
    protected void parseBody(XmlPullParser parser, String statusCode,
            String statusDesc) throws XmlPullParserException, IOException
    {
        super.parseBody(parser, statusCode, statusDesc);
        // Only exactly "0" counts as success; any other status sends one error message and skips
        // the body.
        if (!"0".equals(statusCode))
        {
            // 产生一个异常消息
            Message message = Message.obtain();
            message.obj = statusDesc;
            message.what = 6;
            getHandler().sendMessage(message);
        }
        else
        {
            // The three lists are filled during a single pass and set on the info object only
            // after the document ends, so the Handler never sees a partly filled result.
            ShendanHomeInfo shendanHomeInfo = new ShendanHomeInfo();
            List<SportsLotteryBanner> banners = new ArrayList<SportsLotteryBanner>();
            List<GodPersonInfo> gods = new ArrayList<GodPersonInfo>();
            List<GodOrderInfo> orders = new ArrayList<GodOrderInfo>();
            
            int eventType = parser.getEventType();
            String localName;
            // 解析文档元素
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                localName = parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Attribute names are matched case-sensitively, so this reply's realUid
                        // and matchNum are distinct from the realuid and matchnum read by
                        // GodPersonDetailsTask and GodPersonListTask.
                        if ("banner".equals(localName))
                        {
                            SportsLotteryBanner banner = new SportsLotteryBanner();
                            banner.setImageUrl(parser.getAttributeValue(null, "newimgurlad"));
                            banner.setForwardUrl(parser.getAttributeValue(null, "newforwardUrl"));
                            banner.setDesc(parser.getAttributeValue(null, "desc"));
                            banners.add(banner);
                        }
                        else if ("goddata".equals(localName))
                        {
                            GodPersonInfo godInfo = new GodPersonInfo();
                            godInfo.setUserName(parser.getAttributeValue(null, "realUid"));
                            // The display name comes from godUid here, not nickid, and only five
                            // fields are filled; the rest keep whatever a new GodPersonInfo holds.
                            godInfo.setDisplayName(parser.getAttributeValue(null, "godUid"));
                            godInfo.setHeaderUrl(parser.getAttributeValue(null, "newimgUrl"));
                            godInfo.setRanking(parser.getAttributeValue(null, "rank"));
                            godInfo.setOnGoingNum(parser.getAttributeValue(null, "remainNum"));
                            gods.add(godInfo);
                        }
                        else if ("shareItem".equals(localName))
                        {
                            // Each shareItem becomes one GodOrderInfo; allnum and rednum fill
                            // share and hit counts that the detail task's row parsing does not
                            // set.
                            GodOrderInfo orderInfo = new GodOrderInfo();
                            orderInfo.setUserName(parser.getAttributeValue(null, "realUid"));
                            orderInfo.setDisplayName(parser.getAttributeValue(null, "nickid"));
                            orderInfo.setHeaderUrl(parser.getAttributeValue(null, "newuserphoto"));
                            orderInfo.setProjId(parser.getAttributeValue(null, "projid"));
                            orderInfo.setDeadline(parser.getAttributeValue(null, "endtime"));
                            // 面额
                            orderInfo.setTotalMoney(parser.getAttributeValue(null, "tmoney"));
                            // 起售点
                            orderInfo.setStartMoney(parser.getAttributeValue(null, "yhMoney"));
                            // 比例
                            orderInfo.setRewardPercent(parser.getAttributeValue(null, "wrate"));
                            orderInfo.setMatchNum(parser.getAttributeValue(null, "matchNum"));
                            // 过关方式
                            orderInfo.setPassType(parser.getAttributeValue(null, "guoguan"));
                            // 购买份数
                            orderInfo.setFollowNum(parser.getAttributeValue(null, "usernum"));
                            orderInfo.setShareNum(parser.getAttributeValue(null, "allnum"));
                            orderInfo.setHitNum(parser.getAttributeValue(null, "rednum"));
                            
                            orderInfo.setYczs(parser.getAttributeValue(null, "yczs"));
                            
                            orders.add(orderInfo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                
                eventType = parser.next();
            }
            shendanHomeInfo.setBanners(banners);
            shendanHomeInfo.setGods(gods);
            shendanHomeInfo.setOrders(orders);
            
            Message mess = Message.obtain();
            mess.obj = shendanHomeInfo;
            // The result is sent even when all three lists are empty, for example when the reply
            // has none of the three elements.
            mess.what = 176;
            getHandler().sendMessage(mess);
        }
    }
}
