/*
 * Sends one form request carrying the base parameters plus flag, and turns the XML reply into a
 * list of GodPersonInfo sent to the handler. It overrides buildEntity to shape the request and
 * parseBody to read the reply, and calls each parent version where it has one. A non-"0" errCode
 * gives message 6 with errDesc. Otherwise each "row" start tag becomes one record, and the list
 * goes out as message 167.
 */
package com.lormevio.lottery.shendan.godperson;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.shendan.data.GodPersonInfo;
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

public class GodClassifyDetailRequest extends BaseErrorRunnable {
    /**
     * Sent unchanged as the "flag" form parameter.
     */
    private int flag;

    public GodClassifyDetailRequest(Context c, Handler h, String requestUrl, int flag) {
        super(c, h, requestUrl);
        this.flag = flag;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // getParams supplies the shared parameter list, and flag is added last.
        ArrayList<NameValuePair> formParams = getParams();
        formParams.add(new BasicNameValuePair("flag", String.valueOf(flag)));

        Logger2.log("GodListClassifyDetailRunnable", "请求参数：" + formParams.toString());
        // The form body is URL-encoded as UTF-8.
        return new UrlEncodedFormEntity(formParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlParser, String errCode, String errDesc) throws XmlPullParserException, IOException {
        // The parent parses first, so the loop below starts at whatever event the parser is on
        // after that.
        super.parseBody(xmlParser, errCode, errDesc);

        if(!"0".equals(errCode)){
            Message m = Message.obtain();
            m.obj = errDesc;
            m.what = 6;
            getHandler().sendMessage(m);
        }else{
            List<GodPersonInfo> datas = new ArrayList<GodPersonInfo>();
            // Only START_TAG events are inspected; text, end tags and other events just advance
            // the parser.
            int eventType = xmlParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                // getName is null on non-tag events, and "row".equals(nodeName) is null-tolerant.
                String nodeName = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:{
                        if ("row".equals(nodeName)) {
                            GodPersonInfo gpi = new GodPersonInfo();
                            // Each field is copied as a raw string. An attribute that is absent is
                            // stored as null.
                            gpi.setUserName(xmlParser.getAttributeValue(null, "realuid"));
                            gpi.setDisplayName(xmlParser.getAttributeValue(null, "nickid"));
                            gpi.setHeaderUrl(xmlParser.getAttributeValue(null, "newuserphoto"));
                            gpi.setShareNum(xmlParser.getAttributeValue(null, "projallnum"));
                            gpi.setHitNum(xmlParser.getAttributeValue(null, "projrednum"));
                            gpi.setHitRate(xmlParser.getAttributeValue(null, "shootrate"));
                            gpi.setBuyMonry(xmlParser.getAttributeValue(null, "buymonry"));
                            gpi.setTotalWinning(xmlParser.getAttributeValue(null, "winmoney"));
                            gpi.setReturnRate(xmlParser.getAttributeValue(null, "returnrate"));
                            gpi.setOnGoingNum(xmlParser.getAttributeValue(null, "unfinishnum"));
                            gpi.setFollowNum(xmlParser.getAttributeValue(null, "followusers"));
                            gpi.setFollowMoney(xmlParser.getAttributeValue(null, "followmoney"));
                            gpi.setSerialRed(xmlParser.getAttributeValue(null, "continurednum"));
                            datas.add(gpi);
                        }
                        break;
                    }
                }
                eventType = xmlParser.next();
            }
            // Sent even when no row was found, so the receiver gets an empty list instead of
            // nothing.
            Message msg = Message.obtain();
            msg.what = 167;
            msg.obj = datas;
            getHandler().sendMessage(msg);
        }
    }
}
