/*
 * Fetches a list of player records with GET and delivers them as one list tagged with the caller's
 * request type. onResponse records the server's Date header as milliseconds. parseBody then builds
 * one TenFieldRecord per row and passes each timeStr, together with that server time, to
 * DateUtils.formatTimeAgo. The finished list goes out as message 176 with the request type in
 * arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.TenFieldRecord;
import com.lormevio.utils.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerListParser extends BaseErrorRunnable {
    /**
     * Passed back unchanged in arg1, so one handler can tell which request a list answers.
     */
    private int requestType;
    /**
     * Server time in milliseconds from the Date header. It stays 0 until onResponse runs, and
     * parseBody reads it, so parseBody relies on onResponse having run first.
     */
    private long serverTime3;

    public PlayerListParser(Context context, Handler handler, String url, int requestType) {
        super(context, handler, url);
        setHttpMethod("GET");
        this.requestType = requestType;
    }

    @Override
    protected void onResponse(HttpResponse response) {
        // server time, used as reference when formatting "timeStr"
        String serverTime = response.getFirstHeader("Date").getValue();
        // Parsed once per response, so every row of the body is formatted against the same
        // reference time.
        serverTime3 = DateUtils.parseHttpDateToMillis(serverTime);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);

        List<TenFieldRecord> records = new ArrayList<>();

        int eventType = parser.getEventType();

        while (XmlPullParser.END_DOCUMENT != eventType) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(name)) {
                        TenFieldRecord nameRecord = new TenFieldRecord();

                        nameRecord.setPid(parser.getAttributeValue(null, "pid"));
                        nameRecord.setPName(parser.getAttributeValue(null, "pName"));
                        nameRecord.setO3(parser.getAttributeValue(null, "o3"));
                        nameRecord.setO1(parser.getAttributeValue(null, "o1"));
                        nameRecord.setO0(parser.getAttributeValue(null, "o0"));
                        nameRecord.setN3(parser.getAttributeValue(null, "n3"));
                        nameRecord.setN1(parser.getAttributeValue(null, "n1"));
                        nameRecord.setN0(parser.getAttributeValue(null, "n0"));
                        nameRecord.setNtime(parser.getAttributeValue(null, "ntime"));
                        String timeStr = parser.getAttributeValue(null, "timeStr");
                        // A row without timeStr shows its raw ntime text instead; otherwise
                        // timeStr is formatted against serverTime3.
                        if (TextUtils.isEmpty(timeStr)) {
                            nameRecord.setDisplayTime(parser.getAttributeValue(null, "ntime"));
                        } else {
                            nameRecord.setDisplayTime(DateUtils.formatTimeAgo(timeStr, serverTime3));
                        }

                        records.add(nameRecord);

                    }
                    break;
            }

            eventType = parser.next();
        }

        // arg2 is always 0, and obj is the list in document order, empty when there are no rows.
        getHandler().obtainMessage(176, requestType, 0, records).sendToTarget();
    }
}
