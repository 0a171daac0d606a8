/*
 * Request that submits a withdrawal. It posts tkMoney, a digest of the trimmed remark plus a fixed
 * suffix as contents, and tkType "0". When the status is "0", parseBody copies the first row
 * element's attributes into a TikuanJingduData and sends it as message 176. For any other status,
 * it sends desc as message 1.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.TikuanJingduData;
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
*@描述 提现进度请求
*/
public class WithdrawProgressRequest extends ApiRequest {
    private String money;
    /**
     * Must be non-null, because buildEntity trims it before digesting.
     */
    private String remark;
    public WithdrawProgressRequest(Context context, Handler handler, String url,String money,String remark) {
        super(context, handler, url);
        this.money=money;
        this.remark=remark;
    }
    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("tkMoney", money));
        params.add(new BasicNameValuePair("contents", Utility.digest(
                remark.trim() + "http://www.lottery.example/", false)));
        // tkType is always "0" here. WithdrawDetailRequest sends the same amount and digest fields
        // but no tkType.
        params.add(new BasicNameValuePair("tkType", "0"));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parse, String status, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parse, status, desc);
        // Only the exact status "0" counts as success. Values such as " 0" or "00" take the
        // failure branch.
        if (!TextUtils.isEmpty(status)&&"0".equals(status)) {
            int type = parse.getEventType();
            while (XmlPullParser.END_DOCUMENT != type) {
                String qName = parse.getName();
                if (XmlPullParser.START_TAG == type) {
                    if ("row".equals(qName)) {
                        TikuanJingduData tikuanJingduData = new TikuanJingduData();
                        tikuanJingduData.setCashid(parse.getAttributeValue(null,
                                "cashid"));
                        tikuanJingduData.setMoney(parse.getAttributeValue(null,
                                "money"));
                        tikuanJingduData.setRate(parse.getAttributeValue(null,
                                "rate"));
                        tikuanJingduData.setCashdate(parse
                                .getAttributeValue(null,
                                        "cashdate"));
                        tikuanJingduData.setMemo(parse.getAttributeValue(null,
                                "memo"));
                        // The cconfdate attribute is stored through setChisconfdate.
                        tikuanJingduData.setChisconfdate(parse
                                .getAttributeValue(null,
                                        "cconfdate"));
                        tikuanJingduData.setCpredicttime(parse
                                .getAttributeValue(null,
                                        "cpredicttime"));
                        tikuanJingduData.setState(parse.getAttributeValue(null,
                                "state"));
                        tikuanJingduData.setSuccess(parse.getAttributeValue(
                                null, "success"));
                        Message msg = Message.obtain();
                        msg.obj = tikuanJingduData;
                        msg.what = 176;
                        getHandler().sendMessage(msg);
                        // Message 176 is sent for the first row only. A success reply with no row
                        // sends no message at all.
                        break;
                    }
                }
                type = parse.next();
            }
        } else {
            Message message = Message.obtain();
            message.obj = desc;
            // On failure, obj is desc and arg1 stays 0, so the handler gets no numeric status.
            message.what = 1;
            getHandler().sendMessage(message);
        }
    }
}
