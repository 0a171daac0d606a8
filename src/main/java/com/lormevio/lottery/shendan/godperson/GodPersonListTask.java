/*
 * Requests one page of a ranked list for a given flag, optionally for one uid, and turns the XML
 * reply into Handler messages. buildEntity adds uid (only when non-empty), pn, ps and flag to the
 * base parameters. parseBody reads the rows element into a RecordCount, plus a separate self entry
 * when rows carries realuid, and turns each row into a GodPersonInfo. It then sends the paging
 * message followed by the list. On the non-shared path, when config.isAtlBound() is true, a self
 * entry is placed first, taken from the reply or else built from cached preferences.
 */
package com.lormevio.lottery.shendan.godperson;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.user.center.UserCenterInfo;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.AppConfig;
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
 * 大神列表请求
 */
public class GodPersonListTask extends BaseErrorRunnable
{
    
    /**
     * Sent as the flag form field; unlike qType in the detail task, it is not copied into any
     * message.
     */
    private int flag;
    
    /**
     * Optional: a null or empty uid is left out of the request entirely rather than sent blank.
     */
    private String uid;
    
    private int pageNum;
    
    private int pageSize;
    
    /**
     * Chooses what 168 for the list message when true, or 167 when false; only the 167 path may
     * insert the self entry.
     */
    private boolean sharedFlag;
    
    /**
     * 构造函数
     * 
     * @param context
     * @param handler
     * @param url
     * @param uid
     * @param flag
     * @param pn
     * @param ps
     */
    public GodPersonListTask(Context context, Handler handler, String url,
            String uid, int flag, int pn, int ps, boolean sharedFlag)
    {
        super(context, handler, url);
        this.uid = uid;
        this.flag = flag;
        this.pageNum = pn;
        this.pageSize = ps;
        this.sharedFlag = sharedFlag;
    }
    
    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException
    {
        ArrayList<NameValuePair> pairs = getParams();
        
        if (!TextUtils.isEmpty(uid))
        {
            pairs.add(new BasicNameValuePair("uid", String.valueOf(uid)));
        }
        pairs.add(new BasicNameValuePair("pn", String.valueOf(pageNum)));
        pairs.add(new BasicNameValuePair("ps", String.valueOf(pageSize)));
        pairs.add(new BasicNameValuePair("flag", String.valueOf(flag)));
        
        Logger2.debug("GodPersonListRunnable", "请求参数：" + pairs.toString());
        
        HttpEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");
        return entity;
    }
    
    @Override
    protected void parseBody(XmlPullParser parser, String statusCode,
            String statusDesc) throws XmlPullParserException, IOException
    {
        super.parseBody(parser, statusCode, statusDesc);
        // Anything other than "0" sends what 6 with statusDesc. Unlike the detail task, arg1 is
        // not set here, so it stays 0.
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
            int eventType = parser.getEventType();
            List<GodPersonInfo> godList = new ArrayList<GodPersonInfo>();
            String localName;
            // Both stay null unless a rows element appears. A later rows element replaces
            // recordCount, but replaces self only when it carries a non-empty realuid.
            RecordCount recordCount = null;
            GodPersonInfo self = null;
            // 解析文档元素
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                localName = parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if ("rows".equals(localName))
                        {
                            recordCount = new RecordCount();
                            // pn, ps, tp and tr must be numeric, or Integer.valueOf throws and
                            // parseBody sends nothing, since both messages are sent after the
                            // loop.
                            recordCount.setPageNum(Integer.valueOf(parser
                                    .getAttributeValue(null, "pn")));
                            recordCount.setPageSize(Integer.valueOf(parser
                                    .getAttributeValue(null, "ps")));
                            recordCount.setTotalPages(Integer.valueOf(parser
                                    .getAttributeValue(null, "tp")));
                            recordCount.setTotalRecords(Integer.valueOf(parser
                                    .getAttributeValue(null, "tr")));
                            Logger2.debug("GodPersonListRunnable", "分页数据："
                                    + recordCount.toString());
                            
                            String userName = parser.getAttributeValue(null,
                                    "realuid");
                            // A non-empty realuid on rows creates a fresh self entry, read with
                            // the same attribute names a row uses; without it, self keeps its
                            // earlier value.
                            if (!TextUtils.isEmpty(userName))
                            {
                                self = new GodPersonInfo();
                                self.setUserName(userName);
                                self.setTimeFrame(parser.getAttributeValue(null,
                                        "uptype"));
                                self.setDisplayName(parser.getAttributeValue(null,
                                        "nickid"));
                                self.setHeaderUrl(parser.getAttributeValue(null,
                                        "newuserphoto"));
                                self.setRanking(parser.getAttributeValue(null,
                                        "ranking"));
                                self.setShareNum(parser.getAttributeValue(null,
                                        "projallnum"));
                                self.setHitNum(parser.getAttributeValue(null,
                                        "projrednum"));
                                self.setRightNum(parser.getAttributeValue(null,
                                        "rightnum"));
                                self.setLostNum(parser.getAttributeValue(null,
                                        "lostnum"));
                                self.setHitRate(parser.getAttributeValue(null,
                                        "shootrate"));
                                self.setBuyMonry(parser.getAttributeValue(null,
                                        "buymonry"));
                                self.setTotalWinning(parser.getAttributeValue(null,
                                        "winmoney"));
                                self.setReturnRate(parser.getAttributeValue(null,
                                        "returnrate"));
                                self.setOnGoingNum(parser.getAttributeValue(null,
                                        "unfinishnum"));
                                
                            }
                        }
                        else if ("row".equals(localName))
                        {
                            // Each row becomes one GodPersonInfo, appended in document order;
                            // absent attributes arrive as null from getAttributeValue.
                            GodPersonInfo godInfo = new GodPersonInfo();
                            godInfo.setUserName(parser.getAttributeValue(null,
                                    "realuid"));
                            godInfo.setDisplayName(parser.getAttributeValue(null,
                                    "nickid"));
                            godInfo.setHeaderUrl(parser.getAttributeValue(null,
                                    "newuserphoto"));
                            godInfo.setRanking(parser.getAttributeValue(null,
                                    "ranking"));
                            godInfo.setTimeFrame(parser.getAttributeValue(null,
                                    "uptype"));
                            godInfo.setShareNum(parser.getAttributeValue(null,
                                    "projallnum"));
                            godInfo.setHitNum(parser.getAttributeValue(null,
                                    "projrednum"));
                            godInfo.setRightNum(parser.getAttributeValue(null,
                                    "rightnum"));
                            godInfo.setLostNum(parser.getAttributeValue(null,
                                    "lostnum"));
                            godInfo.setHitRate(parser.getAttributeValue(null,
                                    "shootrate"));
                            godInfo.setBuyMonry(parser.getAttributeValue(null,
                                    "buymonry"));
                            godInfo.setTotalWinning(parser.getAttributeValue(null,
                                    "winmoney"));
                            godInfo.setReturnRate(parser.getAttributeValue(null,
                                    "returnrate"));
                            godInfo.setOnGoingNum(parser.getAttributeValue(null,
                                    "unfinishnum"));
                            
                            godList.add(godInfo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            
            // 分页数据
            Message message = Message.obtain();
            // The paging message is always sent, with obj null when the reply had no rows element,
            // so the Handler must accept a null RecordCount.
            message.what = 18;
            message.obj = recordCount;
            getHandler().sendMessage(message);
            
            // A fresh Message is needed because the one just sent now belongs to the Handler's
            // queue and cannot be sent again.
            message = Message.obtain();
            if(sharedFlag)
                message.what = 168;
            else
            {
                message.what = 167;
                // Only the non-shared list consults the account state; the shared list is sent
                // exactly as parsed.
                AppConfig config = AppConfig.getInstance(getContext2());
                if (config.isAtlBound())
                {
                    // When the reply supplied no self entry, one is built from the cached
                    // USER_INFO_JSON preference. It uses that JSON's user name and header URL if
                    // it parses with a non-empty user name, and otherwise just
                    // config.getUserName().
                    if (self == null)
                    {
                        self = new GodPersonInfo();
                        SharedPreferences sharedPreferences = config.getUserPrefs();
                        String userInfoJson = sharedPreferences.getString("USER_INFO_JSON", null);
                        if (!TextUtils.isEmpty(userInfoJson))
                        {
                            Logger2.debug("GodPersonListRunnable", userInfoJson);
                            // 解析缓存的用户信息
                            UserCenterInfo centerInfo = UserCenterInfo
                                    .toObject(userInfoJson);
                            if (centerInfo != null && !TextUtils.isEmpty(centerInfo.getUserName()))
                            {
                                Logger2.debug("GodPersonListRunnable", centerInfo.toString());
                                self.setUserName(centerInfo.getUserName());
                                self.setHeaderUrl(centerInfo.getHeaderUrl());
                            }
                            else
                            {
                                self.setUserName(config.getUserName());
                            }
                        }
                        else
                        {
                            self.setUserName(config.getUserName());
                        }
                    }
                    // The display name is overwritten with the user name in every case, including
                    // a self parsed from rows with its own nickid.
                    self.setDisplayName(self.getUserName());
                    // Inserting at index 0 puts self first; for example, two parsed rows become a
                    // three-entry list with self at position 0.
                    godList.add(0, self);
                }
            }
            message.obj = godList;
            getHandler().sendMessage(message);
        }
    }
}
