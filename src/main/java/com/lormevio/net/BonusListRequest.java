/*
 * Requests one page of bonus entries with pn and a fixed ps of 10, then parses the reply. A
 * non-zero header posts desc as what 2 and stops. Otherwise a rows element posts its totals map as
 * what 93 right away. Each row becomes an AllotMoneyData with its date reshaped from
 * yyyyMMddHHmmss to MM-dd and mybouns formatted to two decimals. After the document ends, the list
 * is posted as what 23, even when it is empty.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.AllotMoneyData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BonusListRequest extends ApiRequest {
    private int pageNo;

    public BonusListRequest(Context context, Handler handler, String url, int pageNo) {
        super(context, handler, url);
        this.pageNo = pageNo;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = this.getParams();
        params.add(new BasicNameValuePair("pn", "" + pageNo));
        params.add(new BasicNameValuePair("ps", "10"));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String header, String msg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, header, msg);
        // Unlike the other rows below, the error branch returns, so no what-93 or what-23 message
        // follows an error header.
        if (!TextUtils.isEmpty(header) && !"0".equals(header)) {
            Message msg2 = Message.obtain();
            msg2.what = 2;
            String desc = parser.getAttributeValue(null, "desc");
            msg2.obj = desc;
            getHandler().sendMessage(msg2);
            return;
        }
        int eventType = parser.getEventType();
        ArrayList<AllotMoneyData> findBonusList = new ArrayList<AllotMoneyData>();
        // The formatters are made once per parse and shared by all rows; dateFormat reads the
        // server value, and formatter writes the short month-day text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化设置
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String node = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // All totals are kept as raw strings with no number parsing, so a missing
                    // attribute becomes a null map value rather than an exception.
                    if ("rows".equals(node)) {
                        HashMap<String, String> statusResult = new HashMap<String, String>();
                        String tr = parser.getAttributeValue(null, "tr");
                        String tp = parser.getAttributeValue(null, "tp");
                        String ps = parser.getAttributeValue(null, "ps");
                        String pn = parser.getAttributeValue(null, "pn");

                        String tbouns = parser.getAttributeValue(null, "tbouns");
                        String tmybouns = parser.getAttributeValue(null, "tmybouns");
                        String islogin = parser.getAttributeValue(null, "islogin");
                        String terminate = parser.getAttributeValue(null, "terminate");
                        statusResult.put("tr", tr);
                        statusResult.put("tp", tp);
                        statusResult.put("ps", ps);
                        statusResult.put("pn", pn);
                        statusResult.put("tbouns", tbouns);
                        statusResult.put("tmybouns", tmybouns);
                        statusResult.put("islogin", islogin);
                        statusResult.put("terminate", terminate);
                        Message msg3 = Message.obtain();
                        msg3.what = 93;//返回执行结果
                        msg3.obj = statusResult;
                        getHandler().sendMessage(msg3);

                    } else if ("row".equals(node)) {
                        AllotMoneyData data = new AllotMoneyData();
                        String date = parser.getAttributeValue(null, "date");
                        // A value in yyyyMMddHHmmss form becomes MM-dd text; a null or unparseable
                        // value throws, the exception is swallowed, and the original string is
                        // stored unchanged.
                        try {
                            date = formatter.format(dateFormat.parse(date));
                        } catch (Exception e) {
                        }
                        data.setDate(date);
                        data.setGid(parser.getAttributeValue(null, "gid"));
                        data.setHid(parser.getAttributeValue(null, "hid"));
                        data.setTMoney(parser.getAttributeValue(null, "tmoney"));
                        data.setAwardTime(parser.getAttributeValue(null, "awardtime"));
                        data.setBonus(parser.getAttributeValue(null, "bouns"));
                        String MyBonus = parser.getAttributeValue(null, "mybouns");

                        // Formatting gives two decimals, so "12.5" becomes "12.50" and "3" becomes
                        // "3.00"; non-numeric text fails in Double.valueOf and is kept as
                        // received.
                        if (!TextUtils.isEmpty(MyBonus)) {
                            try {
                                MyBonus = decimalFormat.format(Double.valueOf(MyBonus));
                            } catch (Exception e) {
                            }

                        }
                        data.setMyBonus(MyBonus);
                        data.setStatus(parser.getAttributeValue(null, "status"));
                        findBonusList.add(data);
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Sent whenever the header passed, so the handler always gets a list, possibly empty,
        // after a successful reply.
        Message msg2 = Message.obtain();
        msg2.what = 23;
        msg2.obj = findBonusList;
        getHandler().sendMessage(msg2);
    }
}
