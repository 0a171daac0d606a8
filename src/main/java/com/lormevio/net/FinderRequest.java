/*
 * Fetches finder entries since a start time and caches the server's per-entry texts and the last
 * update time in the SP_FINDER preferences. buildEntity sends only the start time beyond the base
 * parameters. parseBody first stores the server date, formatted with the app's time format. It
 * then walks every row tag, writes its desc under a FINDER_POS_n key chosen by the id and app
 * type, and adds a FinderData for that id built from the same preferences. The finished list goes
 * to the handler as message 176.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.FinderData;
import com.lormevio.data.FinderData.FinderType;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FinderRequest extends ApiRequest {
    private SharedPreferences prefs;
    private String startTime = "";
    private SharedPreferences.Editor editor;
    private Handler handler2;
    private Context context2;

    public FinderRequest(Context context, Handler mHandler, String url,
            String start_time) {
        super(context, mHandler, url);
        this.context2 = context;
        this.url = url;
        this.handler2 = mHandler;
        // The SP_FINDER file is opened in private mode (0), and this one editor serves every write
        // in parseBody.
        prefs = context2.getSharedPreferences("SP_FINDER", 0);
        editor = prefs.edit();
        this.startTime = start_time;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("stime", startTime));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        super.parseBody(parser, rspCode, rspMsg);
        // Skipped when the base class yields no server date. Date.parse throws
        // IllegalArgumentException on a string it cannot read, which ends parseBody before any row
        // is read or any message is sent.
        if (!TextUtils.isEmpty(getServerDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    context2.getString(R.string.time_fortmat),
                    Locale.getDefault());
            long server_time = Date.parse(getServerDate());
            String last_update_time = sdf.format(server_time);
            if (!TextUtils.isEmpty(last_update_time)) {
                editor.putString("FINDER_LAST_UPDATE_TIME",
                        last_update_time);
                editor.commit();
            }
        }

        int eventType = parser.getEventType();
        ArrayList<FinderData> finderList = new ArrayList<FinderData>();
        // rspCode is not checked here: rows are parsed and message 176 is sent whatever the code.
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(nodeName)) {
                        String id = parser.getAttributeValue(null, "id");
                        String desc = parser.getAttributeValue(null, "desc");
                        try {
                            // A null or non-numeric id makes Integer.valueOf throw, and the catch
                            // logs it and skips only that row. Ids without a case, such as 2, add
                            // nothing, and the list follows the order the rows arrive in, not the
                            // id.
                            switch (Integer.valueOf(id)) {
                                case 1:
                                    // desc is used only when splitting on colons yields exactly
                                    // two parts. "A:B" stores A and B, while "A:B:C" (three
                                    // parts), "A:" (one part, as split drops trailing empties) or
                                    // an empty desc writes nothing; the entry is still added in
                                    // each case.
                                    String[] str = TextUtils.isEmpty(desc)
                                            ? new String[0] : desc.split(":");
                                    if (str.length == 2) {
                                        // For app type 5 the server text is ignored, and a fixed
                                        // title with an empty description is stored instead.
                                        if (Utility.getAppType() != 5) {
                                            editor.putString("FINDER_POS_1", str[0]).putString(
                                                            "FINDER_POS_1_DESC",
                                                            str[1]);
                                        } else {
                                            editor.putString("FINDER_POS_1", "提供最快开奖号码").putString(
                                                            "FINDER_POS_1_DESC", "");
                                        }
                                        editor.commit();
                                    }
                                    // Each FinderData is created after the commit above, so prefs
                                    // already hold this row's text when create receives them.
                                    finderList.add(FinderData.create(prefs,
                                            FinderType.KAIJIANG));
                                    break;
                                case 6:
                                    // For app type 3 the stored text is left as it was, but the
                                    // entry is still added.
                                    if (!TextUtils.isEmpty(desc)
                                            && Utility.getAppType() != 3) {
                                        editor.putString("FINDER_POS_6",
                                                desc);
                                        editor.commit();
                                    }
                                    finderList.add(FinderData.create(prefs,
                                            FinderType.KEFU));
                                    break;
                                case 3:
                                    // For app types 3 and 5 this row is dropped entirely: no
                                    // preference is written and no entry is added.
                                    if (Utility.getAppType() != 3
                                            && Utility.getAppType() != 5) {
                                        if (!TextUtils.isEmpty(desc)) {
                                            editor.putString("FINDER_POS_3",
                                                    desc);
                                            editor.commit();
                                        }
                                        finderList.add(FinderData.create(prefs,
                                                FinderType.YUCE));
                                    }
                                    break;
                                case 8:
                                    // An empty desc keeps the previously stored value rather than
                                    // clearing it.
                                    if (!TextUtils.isEmpty(desc)) {
                                        editor.putString("FINDER_POS_8",
                                                desc);
                                        editor.commit();
                                    }
                                    finderList.add(FinderData.create(prefs,
                                            FinderType.FBZILIAO));
                                    break;
                                case 9:
                                    // Dropped entirely for app type 5.
                                    if (Utility.getAppType() != 5) {
                                        if (!TextUtils.isEmpty(desc)) {
                                            editor.putString("FINDER_POS_9",
                                                    desc);
                                            editor.commit();
                                        }
                                        finderList.add(FinderData.create(prefs,
                                                FinderType.HEMAI));
                                    }
                                    break;
                                case 4:
                                    if (!TextUtils.isEmpty(desc)) {
                                        // For app type 5 a non-empty desc is replaced by a fixed
                                        // text; an empty desc writes nothing for any app type.
                                        if (Utility.getAppType() == 5) {
                                            editor.putString("FINDER_POS_4",
                                                    "相关业务公告提示");
                                        } else {
                                            editor.putString("FINDER_POS_4",
                                                    desc);
                                        }
                                        editor.commit();
                                    }
                                    finderList.add(FinderData.create(prefs,
                                            FinderType.XIAOXI));
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e("DoFinderRunnable", e.toString());
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }

        Message msg = Message.obtain();
        msg.obj = finderList;
        msg.what = 176;
        // handler2 holds the same Handler that was given to the base constructor.
        handler2.sendMessage(msg);
    }
}
