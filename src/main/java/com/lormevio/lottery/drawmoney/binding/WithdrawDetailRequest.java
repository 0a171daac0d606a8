/*
 * Request that fetches withdrawal details for an amount. It posts tkMoney and a digest of the
 * trimmed remark joined with a fixed suffix. It replies through a CallResult in message 141, whose
 * resultType is the parsed status and whose message is desc. The attributes of the first row
 * element are packed into a MessageBundle in data.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CallResult;
import com.lormevio.data.MessageBundle;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
*@描述 提现详情请求
*/
public class WithdrawDetailRequest extends ApiRequest {
    private String money;
    /**
     * Must be non-null, because buildEntity calls trim() on it.
     */
    private String remark;
    public WithdrawDetailRequest(Context context, Handler handler, String url,String money,String remark){
        super(context,handler,url);
        this.money = money;
        this.remark = remark;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("tkMoney", money));
        // The server gets only the digest in contents, never the remark text.
        params.add(new BasicNameValuePair("contents", Utility.digest(remark.trim() + "http://www.lottery.example/", false)));
        return new UrlEncodedFormEntity(params,"utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parse, String status, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parse, status, desc);
        // The message is obtained from the handler, so its target is set. obj refers to result, so
        // fields filled in after this line still reach the handler.
        Message message = getHandler().obtainMessage(141);
        CallResult result = new CallResult();
        // status must be an integer string apart from surrounding spaces, or parseInt throws and
        // no message is sent.
        result.resultType = Integer.parseInt(status.trim());
        result.message = desc;
        message.obj = result;
        int type = parse.getEventType();
        while (XmlPullParser.END_DOCUMENT != type) {
            String qName = parse.getName();
            if (XmlPullParser.START_TAG == type) {
                if ("row".equals(qName)) {
                    String accMoney = parse.getAttributeValue(null, "accmoney");
                    String deductMoney = parse.getAttributeValue(null, "deductmoney");
                    String rate = parse.getAttributeValue(null, "rate");
                    String tkType = parse.getAttributeValue(null, "tkdesc");
                    MessageBundle bundle = new MessageBundle();
                    // The MessageBundle fields are reused positionally. title holds accmoney,
                    // content holds deductmoney, url holds rate and extra holds tkdesc, and the
                    // reader must map them back the same way.
                    bundle.title = accMoney;
                    bundle.content = deductMoney;
                    bundle.url = rate;
                    bundle.extra = tkType;
                    result.data = bundle;
                    // Only the first row is read. Without one, result.data keeps whatever
                    // CallResult starts with.
                    break;
                }
            }
            type = parse.next();
        }
        getHandler().sendMessage(message);
    }
}
