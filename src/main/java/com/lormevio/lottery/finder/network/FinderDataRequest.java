/*
 * Posts a form carrying a start time and parses the XML reply into a FinderData2. On success it
 * stores the result through FinderControl and sends it to the handler. The parser walks pull
 * events: each rows tag opens or reuses a group named by its group attribute, and each row tag
 * adds an item to the most recent group. Success sends message 172 with the data as its object.
 * Any err other than "0" sends 173 with no object.
 */
package com.lormevio.lottery.finder.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.finder.data.FinderData2;
import com.lormevio.lottery.finder.data.FinderItemData;
import com.lormevio.lottery.finder.database.FinderControl;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FinderDataRequest extends BaseErrorRunnable {

    /**
     * Sent as the stime form field; a null or empty value is sent as "".
     */
    private String startTime;

    public FinderDataRequest(Context context, Handler handler, String url, String time) {
        super(context, handler, url);
        this.startTime = time;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Adds to the parameter list supplied by the base class rather than building a new one.
        ArrayList params = getParams();

        params.add(new BasicNameValuePair("stime", TextUtils.isEmpty(startTime) ? "" : startTime));

        Logger2.log("GetNewFinderDataRunnable", "参数：" + params.toString());

        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String err, String msg) throws XmlPullParserException, IOException {
        String tmpKey = "";
        String tmpTime = null;
        FinderItemData tmpData;
        // Obtained once up front, so both the success and failure branches fill in and send the
        // same message.
        Message message = Message.obtain();

        if (!TextUtils.isEmpty(err) && "0".equals(err)) {
            FinderData2 data = new FinderData2();
            ArrayList<String> keyList = new ArrayList<>();
            LinkedHashMap<String, ArrayList<FinderItemData>> map = new LinkedHashMap<>();

            ArrayList<FinderItemData> tempList = null;

            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("rows".equals(name)) {

                            // rows tags that share a group attribute feed one list. Keys keep the
                            // order in which they first appear.
                            tmpKey = parser.getAttributeValue(null, "group");

                            // The contains check keeps keys unique, so keyList and map stay the
                            // same size, as BankCardSelectorAdapter-style consumers need. A
                            // repeated group adds to its existing list.
                            if (!keyList.contains(tmpKey)) {
                                keyList.add(tmpKey);
                                tempList = new ArrayList<>();
                                map.put(tmpKey, tempList);
                            }

                        } else if ("row".equals(name)) {
                            // Each row joins the list of the most recent rows tag seen before it.
                            tempList = map.get(tmpKey);

                            tmpData = new FinderItemData();
                            tmpData.setTitle(parser.getAttributeValue(null, "title"));
                            // The id attribute is stored as the item's type.
                            tmpData.setType(parser.getAttributeValue(null, "id"));
                            tmpData.setEvid(parser.getAttributeValue(null, "evid"));
                            tmpData.setLink(parser.getAttributeValue(null, "newlink"));
                            tmpData.setLogoUrl(parser.getAttributeValue(null, "newlogoUrl"));
                            tmpData.setContent(parser.getAttributeValue(null, "content"));
                            tmpData.setTitle(parser.getAttributeValue(null, "title"));
                            tmpData.setSubtitle(parser.getAttributeValue(null, "subtitle"));
                            tmpData.setFlag(parser.getAttributeValue(null, "flag"));

                            // Only the first non-empty time attribute is kept. For example, rows
                            // with times "", "t1" and "t2" give a data time of "t1".
                            if (TextUtils.isEmpty(tmpTime)) {
                                tmpTime = parser.getAttributeValue(null, "time");
                            }

                            tempList.add(tmpData);
                        }
                        break;
                }

                type = parser.next();
            }

            data.setTime(tmpTime);
            data.setKeyList(keyList);
            data.setData(map);

            // The parsed data is saved before the handler is told. Failures save nothing.
            FinderControl.getInstance(getContext2()).saveData(data);

            message.what = 172;
            message.obj = data;

        } else {
            message.what = 173;
        }

        // With no handler the message is not sent, but on success the data has already been saved.
        if (getHandler() != null) {
            getHandler().sendMessage(message);
        }
    }
}
