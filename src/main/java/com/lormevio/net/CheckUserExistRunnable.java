/*
 * Asks the server about a user name and reports the answer to the handler, with the name as the
 * message obj. parseStream reads the XML itself. For each "Resp" tag it picks one of four what
 * codes from the code attribute and the checkExist flag fixed at construction: 52 or 51 when
 * checking existence, 54 or 53 otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckUserExistRunnable extends ApiRequest {

    private static String TAG = "CheckUserExistRunnable";

    private String userName;

    private boolean checkExist;

    public CheckUserExistRunnable(Context context, Handler handler, String baseUrl, String userName, boolean checkUserExist) {
        super(context, handler, baseUrl);
        this.userName = userName;
        this.checkExist = checkUserExist;
    }

    @Override
    protected void parseStream(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlParser = xmlPullParserFactory.newPullParser();
        xmlParser.setInput(in, "utf-8");
        int eventType = xmlParser.getEventType();

        while (XmlPullParser.END_DOCUMENT != eventType) {
            String name = xmlParser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("Resp".equals(name)) {
                    String code = xmlParser.getAttributeValue(null, "code");
                    String desc = xmlParser.getAttributeValue(null, "desc");
                    Logger2.debug(TAG, "CODE:" + code);
                    Logger2.debug(TAG, "desc:" + desc);
                    // Only the exact string "1" counts as success; a null, empty or any other code
                    // such as "0" takes the else branch.
                    if (!TextUtils.isEmpty(code) && "1".equals(code)) {
                        Message msg = Message.obtain();
                        msg.obj = userName;
                        // For example, code "1" with checkExist true sends 52, while code "0" with
                        // checkExist false sends 53.
                        if (checkExist) {
                            msg.what = 52;
                        } else {
                            msg.what = 54;
                        }
                        getHandler().sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.obj = userName;
                        if (checkExist) {
                            msg.what = 51;
                        } else {
                            msg.what = 53;
                        }
                        getHandler().sendMessage(msg);
                    }
                }
            }
            // Parsing continues after a Resp tag, so a response with more than one Resp tag sends
            // more than one message.
            eventType = xmlParser.next();
        }
    }
}
