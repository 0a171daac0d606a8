/*
 * GET request for the withdrawal bank list. parseBody groups each row element under the most
 * recent rows element into an insertion-ordered map keyed by that element's desc and recommend
 * values, then sends the result as message 178 in a BankCardListInfo. The overridden failure
 * callbacks log the failure and, unless shouldSkipCheck() is true, report it and send a message
 * whose obj is the url and whose arg1 is 5. A what of 1 marks timeouts and unknown hosts, and 2
 * marks other failures.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.drawmoney.data.BankCardListInfo;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
*@描述 提现银行列表请求
*/
public class BankListRequest extends BaseErrorRunnable {

    public BankListRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
        // The base request is switched to GET here, in the constructor, so it takes effect before
        // the request runs.
        setHttpMethod("GET");
    }

    @Override
    protected void onException(String TAG, Exception e) {
        Logger2.log("DoDrawMoneyBankListRunnable", "url:" + url
                + "\nexceptionName = " + TAG + "\ne = " + e.toString());

        if (!shouldSkipCheck()){
            Message msg = Message.obtain();
            msg.obj = url;
            msg.arg1 = 5;
            // An empty TAG leaves msg.what at 0, and that message is still sent below.
            if (!TextUtils.isEmpty(TAG)) {
                if ("ConnectTimeoutException".equals(TAG)) {
                    msg.what = 1;
                    reportError(url, "ConnectTimeout");
                } else if ("UnknownHostException".equals(TAG)) {
                    msg.what = 1;
                    reportError(url, "UnknownHost");
                } else if ("SocketTimeoutException".equals(TAG)) { //SocketTimeoutException
                    msg.what = 1;
                    reportError(url, "SocketTimeout");
                } else {
                    msg.what = 2;
                    checkErrorCode(url, TAG);
                }
            }
            if (getHandler() != null) {
                getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    protected void onStatusError(int statusCode) {
        Logger2.log("DoDrawMoneyBankListRunnable", "url:" + url
                + "\nonRequestFail:" + statusCode);
        // Status 408 gives what 1. Status 404 and statuses 500 through 600 give what 2. Any other
        // status, such as 403, keeps what 0 but is still sent.
        if (!shouldSkipCheck()) {
            Message msg = Message.obtain();
            msg.obj = url;
            msg.arg1 = 5;
            if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
                msg.what = 1;
                reportError(url, "code:"
                        + HttpStatus.SC_REQUEST_TIMEOUT
                        + ", 服务器等候请求时发生超时！"
                        + "SC_REQUEST_TIMEOUT");
            } else if (statusCode == HttpStatus.SC_NOT_FOUND || (statusCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR && statusCode <= 600)) {
                msg.what = 2;
                // 504 and 502 are both reported and checked with a descriptive text. The remaining
                // codes in the range are only checked, using the bare number.
                if (statusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                    reportError(url, "code:"
                            + HttpStatus.SC_GATEWAY_TIMEOUT
                            + ", 服务器网关超时！"
                            + "SC_GATEWAY_TIMEOUT");
                    checkErrorCode(
                            url,
                            "code:"
                                    + HttpStatus.SC_GATEWAY_TIMEOUT
                                    + ", 服务器网关超时！"
                                    + "SC_GATEWAY_TIMEOUT");
                } else if (statusCode == HttpStatus.SC_BAD_GATEWAY) {
                    reportError(url, "code:"
                            + HttpStatus.SC_BAD_GATEWAY
                            + ", 错误网关！"
                            + "SC_BAD_GATEWAY");
                    checkErrorCode(url, "code:"
                            + HttpStatus.SC_BAD_GATEWAY
                            + ", 错误网关！"
                            + "SC_BAD_GATEWAY");
                } else {
                    checkErrorCode(url, String.valueOf(statusCode));
                }
            }
            if (getHandler() != null) {
                getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    protected void parseBody(XmlPullParser parse, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parse, code, desc);
        BankCardListInfo bankCards=new BankCardListInfo();
        ArrayList<String> keys = new ArrayList<>();
        LinkedHashMap<String, ArrayList<IDBankBindingInfo>> hashMap = new LinkedHashMap<>();
        int type = parse.getEventType();
        // Holds the key of the latest rows element. Each row is added to that category, so a row
        // must come after a rows element or there is no list to add it to.
        String category = null;
        while (XmlPullParser.END_DOCUMENT != type) {
            String qName = parse.getName();
            if (XmlPullParser.START_TAG == type) {
                if ("rows".equals(qName)) {
                    String is_recommend = parse.getAttributeValue(null,
                            "recommend");
                    // Example: desc "A" with recommend "1" gives the key "A&1". A missing
                    // attribute is concatenated as "null".
                    category = parse.getAttributeValue(null,  "desc") + "&" + is_recommend;
                    // Repeated rows elements with the same key reuse the existing list. keys
                    // records each key once, in first-seen order, to match the map's insertion
                    // order.
                    if (!hashMap.containsKey(category)) {
                        keys.add(category);
                        hashMap.put(category,
                                new ArrayList<IDBankBindingInfo>());
                    }
                } else if ("row".equals(qName)) {
                    IDBankBindingInfo info = new IDBankBindingInfo();
                    info.setBankName(parse.getAttributeValue(null, "name"));
                    info.setBankCode(parse.getAttributeValue(null, "code"));
                    info.setBCode(parse.getAttributeValue(null, "bCode"));
                    info.setLinkImg(parse.getAttributeValue(null, "logoUrl"));
                    info.setNeedbranch(parse.getAttributeValue(null, "needbranch"));
                    hashMap.get(category).add(info);
                }
            }
            type = parse.next();
        }
        bankCards.setKeyList(keys);
        bankCards.setHashMap(hashMap);
        Message message = Message.obtain();
        // Unlike the failure callbacks, this message does not check getHandler() for null.
        message.what = 178;
        message.obj = bankCards;
        getHandler().sendMessage(message);
    }
}
