/*
 * Requests one user's detail page for a given query type and page, and turns the XML reply into
 * Handler messages. buildEntity adds the newValue, qtype, pn and ps form fields to the base
 * parameters. parseBody walks the reply once. It sends paging data as soon as a rows element is
 * seen, merges userinfo and godlist attributes into one GodPersonInfo, and collects each row into
 * a GodOrderInfo list. onException and onStatusError map network exceptions and bad HTTP statuses
 * to what codes 1 or 2. Every message this task sends carries qType in arg1, so one Handler can
 * serve several query types.
 */
package com.lormevio.lottery.shendan.godperson;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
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

/**
 * 大神详情请求
 */
public class GodPersonDetailsTask extends BaseErrorRunnable
{
    
    /**
     * Query type, sent as the qtype form field and copied into arg1 of every message this task
     * sends, so the receiving Handler can tell apart replies for different query types.
     */
    private int qType;
    
    /**
     * Sent unchanged as the newValue form field.
     */
    private String newValue;
    
    /**
     * Page number sent as pn; the page the server actually returned is reported back from the rows
     * element.
     */
    private int pageNum;
    
    private int pageSize;
    
    /**
     * Selects the what code of the final order-list message: 168 when true, 167 when false. It has
     * no effect on the request itself.
     */
    private boolean sharedFlag;
    
    /**
     * 构造函数
     * 
     * @param context
     * @param handler
     * @param url
     */
    public GodPersonDetailsTask(Context context, Handler handler, String url,
            int qtype, String newValue, int pn, int ps, boolean sharedFlag)
    {
        // The base class receives context, handler and url; the remaining arguments are only
        // stored here, for buildEntity and parseBody to read later.
        super(context, handler, url);
        qType = qtype;
        this.newValue = newValue;
        this.pageNum = pn;
        this.pageSize = ps;
        this.sharedFlag = sharedFlag;
    }
    
    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException
    {
        // Starts from the base parameter list and appends this task's four fields after it, so the
        // base entries come first in the encoded body.
        ArrayList<NameValuePair> pairs = getParams();
        
        pairs.add(new BasicNameValuePair("newValue", newValue));
        pairs.add(new BasicNameValuePair("qtype", String.valueOf(qType)));
        pairs.add(new BasicNameValuePair("pn", String.valueOf(pageNum)));
        pairs.add(new BasicNameValuePair("ps", String.valueOf(pageSize)));
        
        Logger2.debug("GodPersonDetailsRunnable", "请求参数：" + pairs.toString());
        
        // Form-encodes all pairs as UTF-8, which is why the method declares
        // UnsupportedEncodingException.
        HttpEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");
        return entity;
    }
    
    @Override
    protected void onException(String exceptionName, Exception e)
    {
        Logger2.error("GodPersonDetailsRunnable", "url:" + url
                + "\nexceptionName = " + exceptionName + "\ne = "
                + e.toString());
        // When shouldSkipCheck returns true, nothing is reported and no message reaches the
        // Handler; only the log line above is written.
        if (!shouldSkipCheck())
        {
            // The message carries the url in obj and qType in arg1; what is filled in from the
            // exception name below.
            Message message = Message.obtain();
            message.obj = url;
            message.arg1 = qType;
            // With a null or empty exceptionName no branch runs, so the message is still sent with
            // what left at 0, the value Message.obtain gives.
            if (!TextUtils.isEmpty(exceptionName))
            {
                // Connection timeout, unknown host and socket timeout all map to what 1 and go to
                // reportError with a short tag. Any other name maps to what 2 and goes to
                // checkErrorCode with the raw name instead.
                if ("ConnectTimeoutException".equals(exceptionName))
                {
                    // 连接超时
                    message.what = 1;
                    reportError(url, "ConnectTimeout");
                }
                else if ("UnknownHostException".equals(exceptionName))
                {
                    message.what = 1;
                    reportError(url, "UnknownHost");
                }
                else if ("SocketTimeoutException".equals(exceptionName))
                {
                    message.what = 1;
                    reportError(url, "SocketTimeout");
                }
                else
                {
                    // 连接错误
                    message.what = 2;
                    checkErrorCode(url, exceptionName);
                }
            }
            // The Handler is checked for null before sending, so an exception with no Handler
            // attached is only logged and reported.
            if (getHandler() != null)
            {
                getHandler().sendMessage(message);
            }
        }
    }
    
    @Override
    protected void onStatusError(int statusCode)
    {
        Logger2.error("GodPersonDetailsRunnable", "url:" + url + "\nonRequestFail:"
                + statusCode);
        if (!shouldSkipCheck())
        {
            Message message = Message.obtain();
            message.obj = url;
            message.arg1 = qType;
            // Status codes split three ways: 408 gives what 1; 404 and 500 to 600 inclusive give
            // what 2; anything else, for example 403, keeps what at 0, but the message is still
            // sent.
            if (statusCode == 408)
            {
                message.what = 1;
                reportError(url, "code:408, 服务器等候请求时发生超时！SC_REQUEST_TIMEOUT");
            }
            else if (statusCode == 404 || statusCode >= 500 && statusCode <= 600)
            {
                message.what = 2;
                // Only 504 and 502 are also passed to reportError, each with a fixed description;
                // other codes in this branch, including 404, go to checkErrorCode alone.
                if (statusCode == 504)
                {
                    reportError(url, "code:504, 服务器网关超时！SC_GATEWAY_TIMEOUT");
                    checkErrorCode(url, "code:504, 服务器网关超时！SC_GATEWAY_TIMEOUT");
                }
                else if (statusCode == 502)
                {
                    reportError(url, "code:502, 错误网关！SC_BAD_GATEWAY");
                    checkErrorCode(url, "code:502, 错误网关！SC_BAD_GATEWAY");
                }
                else
                {
                    checkErrorCode(url, String.valueOf(statusCode));
                }
            }
            if (getHandler() != null)
            {
                getHandler().sendMessage(message);
            }
        }
    }
    
    @Override
    protected void parseBody(XmlPullParser parser, String statusCode,
            String statusDesc) throws XmlPullParserException, IOException
    {
        // The base class runs first with the same parser and status; parsing below starts from
        // whatever event the parser is on when that call returns.
        super.parseBody(parser, statusCode, statusDesc);
        // Only a status of exactly "0" counts as success. Any other value, null included, sends
        // one message with what 6 and statusDesc as obj, and the body is not read.
        if (!"0".equals(statusCode))
        {
            // 产生一个异常消息
            Message message = Message.obtain();
            message.obj = statusDesc;
            message.arg1 = qType;
            message.what = 6;
            getHandler().sendMessage(message);
        }
        else
        {
            int eventType = parser.getEventType();
            String localName;
            // One GodPersonInfo is shared by the userinfo and godlist elements, and one list
            // gathers every row. Both build up across the whole document before either is sent.
            GodPersonInfo godPersonInfo = new GodPersonInfo();
            List<GodOrderInfo> godOrderList = new ArrayList<GodOrderInfo>();
            // 解析文档元素
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                // getName is read for every event, but only START_TAG events act on it; END_TAG
                // and text events just advance the parser.
                localName = parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // pn, ps, tp and tr must all be present and numeric. Integer.valueOf
                        // throws NumberFormatException on a null or non-numeric value, which
                        // leaves parseBody before the person and order messages are sent.
                        if ("rows".equals(localName))
                        {
                            RecordCount recordCount = new RecordCount();
                            recordCount.setPageNum(Integer.valueOf(parser
                                    .getAttributeValue(null, "pn")));
                            recordCount.setPageSize(Integer.valueOf(parser
                                    .getAttributeValue(null, "ps")));
                            recordCount.setTotalPages(Integer.valueOf(parser
                                    .getAttributeValue(null, "tp")));
                            recordCount.setTotalRecords(Integer.valueOf(parser
                                    .getAttributeValue(null, "tr")));
                            Logger2.debug("GodPersonDetailsRunnable", "分页数据："
                                    + recordCount.toString());
                            // 分页数据
                            Message msg = Message.obtain();
                            msg.what = 18;
                            msg.arg1 = qType;
                            msg.obj = recordCount;
                            // The paging message is sent at once while parsing continues, so the
                            // Handler receives it before the person and order messages. A document
                            // with two rows elements yields two such messages.
                            getHandler().sendMessage(msg);
                        }
                        else if ("userinfo".equals(localName))
                        {
                            String nickId = parser.getAttributeValue(null, "nickid");
                            // A missing or empty nickid leaves the current display name alone.
                            // Whichever of userinfo and godlist comes later with a non-empty
                            // nickid sets the final name.
                            if (!TextUtils.isEmpty(nickId))
                            {
                                godPersonInfo.setDisplayName(nickId);
                            }
                            
                            godPersonInfo.setHeaderUrl(parser.getAttributeValue(null, "newuserphoto"));
                            godPersonInfo.setTotalReward(parser.getAttributeValue(null, "rewardall"));
                            godPersonInfo.setIsOwner(parser.getAttributeValue(null, "isowner"));
                        }
                        else if ("godlist".equals(localName))
                        {
                            String nickId = parser.getAttributeValue(null, "nickid");
                            if (!TextUtils.isEmpty(nickId))
                            {
                                godPersonInfo.setDisplayName(nickId);
                            }
                            
                            godPersonInfo.setUserName(parser.getAttributeValue(null, "realuid"));
                            godPersonInfo.setShowData(parser.getAttributeValue(null, "showData"));
                            // isSingleGame is given the object after userName and showData have
                            // been set from this element; moving those setters below the call
                            // would change what it sees.
                            boolean isSingleGame = ShendanUtils.isSingleGame(godPersonInfo);
                            Logger2.debug("GodPersonDetailsRunnable", godPersonInfo.getDisplayName()
                                    + "最近30天是否盈利：" + isSingleGame);
                            // 盈利的时候才显示
                            if (isSingleGame)
                            {
                                // When the check is false, none of these ten statistics are
                                // copied, so they keep whatever the object already held.
                                godPersonInfo.setWinMoney30(parser.getAttributeValue(null, "winmoney30"));
                                godPersonInfo.setFollowNum(parser.getAttributeValue(null, "follownum30"));
                                godPersonInfo.setFollowMoney(parser.getAttributeValue(null, "followmoney30"));
                                godPersonInfo.setSerialRed(parser.getAttributeValue(null, "combo"));
                                godPersonInfo.setHitRate7(parser.getAttributeValue(null, "shootrate7"));
                                godPersonInfo.setHitRate15(parser.getAttributeValue(null, "shootrate15"));
                                godPersonInfo.setHitRate30(parser.getAttributeValue(null, "shootrate30"));
                                godPersonInfo.setReturnRate7(parser.getAttributeValue(null, "returnrate7"));
                                godPersonInfo.setReturnRate15(parser.getAttributeValue(null, "returnrate15"));
                                godPersonInfo.setReturnRate30(parser.getAttributeValue(null, "returnrate30"));
                            }
                            
                        }
                        else if ("row".equals(localName))
                        {
                            // Each row becomes a new GodOrderInfo, appended in document order.
                            // Attributes missing from the row are passed on as null, since
                            // getAttributeValue returns null for an absent attribute.
                            GodOrderInfo godOrderInfo = new GodOrderInfo();
                            godOrderInfo.setDisplayName(parser.getAttributeValue(null, "nickid"));
                            godOrderInfo.setProjId(parser.getAttributeValue(null, "projid"));
                            godOrderInfo.setDeadline(parser.getAttributeValue(null, "endtime"));
                            // 面额
                            godOrderInfo.setTotalMoney(parser.getAttributeValue(null, "tmoney"));
                            // 起售点
                            godOrderInfo.setStartMoney(parser.getAttributeValue(null, "yhMoney"));
                            // 比例
                            godOrderInfo.setRewardPercent(parser.getAttributeValue(null, "wrate"));
                            godOrderInfo.setMatchNum(parser.getAttributeValue(null, "matchnum"));
                            // 过关方式
                            godOrderInfo.setPassType(parser.getAttributeValue(null, "guoguan"));
                            godOrderInfo.setFollowNum(parser.getAttributeValue(null, "follownums"));
                            godOrderInfo.setBonus(parser.getAttributeValue(null, "bonus"));
                            godOrderInfo.setFlag(parser.getAttributeValue(null, "flag"));
                            // 跟单率
                            godOrderInfo.setFollowRate(parser.getAttributeValue(null, "followrate"));
                            godOrderInfo.setYczs(parser.getAttributeValue(null, "yczs"));
                            
                            godOrderList.add(godOrderInfo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            
            // A person with an empty display name is not sent. In this method that name is written
            // only from a non-empty nickid on userinfo or godlist, so the what 169 message depends
            // on one of them supplying it.
            if (!TextUtils.isEmpty(godPersonInfo.getDisplayName()))
            {
                Message msg = Message.obtain();
                msg.arg1 = qType;
                msg.what = 169;
                msg.obj = godPersonInfo;
                getHandler().sendMessage(msg);
            }
            
            // The order list is always sent, even when no row elements appeared and it is empty;
            // its what code depends only on sharedFlag.
            Message message = Message.obtain();
            
            if(sharedFlag)
                message.what = 168;
            else
                message.what = 167;
            message.arg1 = qType;
            message.obj = godOrderList;
            getHandler().sendMessage(message);
        }
    }
}
