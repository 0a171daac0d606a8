/*
 * Requests the charge configuration and turns the XML reply into a PayConfigAndBankCardData for
 * the Handler. buildEntity sends only the shared parameters from getParams. parseBody runs the
 * base handling and then walks the rest of the document: it groups row entries under the bank tag
 * that precedes them and gathers user and card details into one LDBankData. Alert tags are
 * forwarded at once as what 57, and after the walk a single what 56 message carries the result.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.PayConfigAndBankCardData;
import com.lormevio.data.PayConfigData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChargeConfigRunnable extends ApiRequest {

    public ChargeConfigRunnable(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser xml, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(xml, code, desc);
        int resultType = xml.getEventType();

        PayConfigData data = null;
        PayConfigAndBankCardData configData = new PayConfigAndBankCardData();
        // LinkedHashMap keeps the banks in the order the reply lists them. A repeated bank name
        // replaces its list with a new empty one, so the rows read under the first occurrence are
        // dropped, while the key keeps its first position.
        LinkedHashMap<String, ArrayList<PayConfigData>> map = new LinkedHashMap<String, ArrayList<PayConfigData>>();
        LDBankData ldBankData= new LDBankData();
        // Stays empty until the first bank tag, so a row that comes before any bank finds no list.
        String bankName = "";
        boolean showLdBank = false;
        while (resultType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xml.getName();
            switch (resultType) {
            case XmlPullParser.START_TAG:
                if("bank".equals(nodeName)){
                    bankName = xml.getAttributeValue(null, "name");
                    ArrayList<PayConfigData> list = new ArrayList<PayConfigData>();
                    map.put(bankName, list);
                }else if ("userinfo".equals(nodeName)){
                    ldBankData.setUserName(xml.getAttributeValue(null, "realname"));
                    ldBankData.setUserId(xml.getAttributeValue(null, "idcard"));
                }else if("banklist".equals(nodeName)){
                    // Only the presence of the banklist tag matters, not its content. It sets arg1
                    // of the final message to 1; without it arg1 is 0.
                    showLdBank = true;
                }else if ("item".equals(nodeName)){
                    BankInfo info = new BankInfo();
                    info.setCardType(xml.getAttributeValue(null, "cardtype"));
                    info.setBankId(xml.getAttributeValue(null, "bankid"));
                    info.setBankName(xml.getAttributeValue(null, "bankname"));
                    info.setLinkImg(xml.getAttributeValue(null, "linkimg"));
                    info.setCardNo(xml.getAttributeValue(null, "cardno"));
                    info.setMobile(xml.getAttributeValue(null, "mobile"));
                    ldBankData.addBankInfo(info);
                }else if ("row".equals(nodeName)) {
                    data = new PayConfigData();
                    data.fromParserXml(xml);
                    try {
                        // For a row with no preceding bank, map.get returns null. The resulting
                        // NullPointerException is logged, the row is dropped, and parsing
                        // continues.
                        map.get(bankName).add(data);
                    } catch (Exception e) {
                        Log.e("ChargeConfigRunnable", e.toString());
                    }
                } else if ("alert".equals(nodeName)) {
                    // Each alert is sent during the walk, so the Handler receives it before the
                    // what 56 result.
                    Message message = Message.obtain();
                    message.obj = xml.getAttributeValue(null, "desc");
                    message.what = 57;
                    getHandler().sendMessage(message);
                }
                break;
            }
            resultType = xml.next();
        }
        configData.setLdBankData(ldBankData);
        configData.setMap(map);
        Message message = Message.obtain();
        message.obj = configData;
        message.arg1 = showLdBank?1:0;
        message.what = 56; // 成功
        getHandler().sendMessage(message);
    }
}
