/*
 * Posts the hid parameter with the base parameters and reads "shareItem" entries from the XML
 * reply into GodOrderInfo objects. Both the error reply and the success reply use what 176. On
 * error the obj is the errDesc string; on success it is the list, or null when no "shareItems" tag
 * appeared. The receiver must tell the two apart by the type of obj.
 */
package com.lormevio.lottery.shendan.godperson;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.net.BaseErrorRunnable;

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

public class ShareItemsRequest extends BaseErrorRunnable {
    /**
     * Sent unchanged as the "hid" form parameter.
     */
    private String hid;

    public ShareItemsRequest(Context c, Handler h, String requestUrl, final String hid) {
        super(c, h, requestUrl);
        this.hid = hid;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> formParams = getParams();
        formParams.add(new BasicNameValuePair("hid", hid));
        return new UrlEncodedFormEntity(formParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlParser, String errCode, String errDesc) throws XmlPullParserException, IOException {
        super.parseBody(xmlParser, errCode, errDesc);

        // The error path reuses 176, with the description text as obj instead of a list.
        if(!"0".equals(errCode)){
            Message m = Message.obtain();
            m.obj = errDesc;
            m.what = 176;
            getHandler().sendMessage(m);
        }else{
            // Stays null unless a "shareItems" start tag is seen; each such tag starts a new,
            // empty list.
            List<GodOrderInfo> datas = null;
            int eventType = xmlParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:{
                        // Items are appended to the list created by the most recent "shareItems"
                        // tag.
                        if ("shareItems".equals(nodeName)) {
                            datas = new ArrayList<GodOrderInfo>();
                        }else if("shareItem".equals(nodeName)){
                            GodOrderInfo goi = new GodOrderInfo();
                            // Attribute names are case-sensitive, so "realUid" and "matchNum" must
                            // match the reply exactly.
                            goi.setUserName(xmlParser.getAttributeValue(null, "realUid"));
                            goi.setProjId(xmlParser.getAttributeValue(null, "projid"));
                            goi.setDeadline(xmlParser.getAttributeValue(null, "endtime"));
                            goi.setTotalMoney(xmlParser.getAttributeValue(null, "tmoney"));
                            goi.setStartMoney(xmlParser.getAttributeValue(null, "yhMoney"));
                            goi.setRewardPercent(xmlParser.getAttributeValue(null, "wrate"));
                            goi.setMatchNum(xmlParser.getAttributeValue(null, "matchNum"));
                            goi.setPassType(xmlParser.getAttributeValue(null, "guoguan"));
                            // The "usernum" attribute is stored as the follow count.
                            goi.setFollowNum(xmlParser.getAttributeValue(null, "usernum"));
                            goi.setDisplayName(xmlParser.getAttributeValue(null, "nickid"));
                            goi.setDisplayName(xmlParser.getAttributeValue(null, "nickid"));
                            goi.setYczs(xmlParser.getAttributeValue(null, "yczs"));
                            datas.add(goi);
                        }
                        break;
                    }
                }
                eventType = xmlParser.next();
            }
            // Sent once after the whole document has been read, carrying the list or null.
            Message msg = Message.obtain();
            msg.what = 176;
            msg.obj = datas;
            getHandler().sendMessage(msg);
        }
    }
}
