/*
 * Sends an ApiRequest, optionally with one extra header, and reports the outcome to the handler.
 * Exceptions, bad HTTP status and any retcode other than "0" send 118. A retcode of "0" sends 119
 * with retdesc as obj and the parsed retcode in arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.base.utils.NumberParser;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HeaderRequestTask extends ApiRequest {
    /**
     * Null unless setHeader is called before the request runs; onBeforeRequest then sets it,
     * replacing any header of the same name.
     */
    private BasicHeader header;

    public HeaderRequestTask(Context context, Handler handler, String servicePath,
                             HashMap<String, String> map) {
        super(context, handler, servicePath, map);
    }

    public void setHeader(BasicHeader header) {
        this.header = header;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest request) {
        if (header != null)
            request.setHeader(header);
    }

    @Override
    protected void onException(String servicePath, Exception e) {
        // Exception and status failures send a bare 118 with no obj, unlike the retcode path,
        // which always attaches retdesc.
        getHandler().sendEmptyMessage(118);
    }

    @Override
    protected void onStatusError(int status) {
        getHandler().sendEmptyMessage(118);
    }

    @Override
    protected void parseBody(XmlPullParser xmlParse, String retcode, String retdesc)
            throws XmlPullParserException, IOException {
        super.parseBody(xmlParse, retcode, retdesc);
        Message msg = Message.obtain();
        msg.obj = retdesc;
        // A null or non-numeric retcode leaves arg1 at 0 and sends 118. Only arg1 is trimmed, so
        // " 0" sends 118 with arg1 0.
        msg.arg1 = NumberParser.parseIntOrZero(retcode);
        // Only the exact string "0" selects 119; "00" parses to arg1 0 yet still sends 118.
        if (!TextUtils.isEmpty(retcode) && "0".equals(retcode))
            msg.what = 119;
        else
            msg.what = 118;
        getHandler().sendMessage(msg);
    }
}
