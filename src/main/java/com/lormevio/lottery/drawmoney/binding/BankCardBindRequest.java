/*
 * Request that binds a bank card. buildEntity appends the flag, bank, region, mobile and real bank
 * code fields from the supplied IDBankBindingInfo to the base parameters and sends them as a UTF-8
 * URL-encoded form. parseBody then passes the server's desc and numeric code to the handler as
 * message 176. Only bindType 1 includes the card number. Whether the mobile number goes through
 * AccountMasker depends on bindType and on whether the number is empty.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.net.BaseErrorRunnable;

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
*@描述 绑定银行卡信息
*/
public class BankCardBindRequest extends BaseErrorRunnable {
    /**
     * Sent as the "flag" field. The value 1 adds the bankCard field, and the value 2 changes how
     * an empty mobile number is sent.
     */
    private int bindType;
    /**
     * Source of every bank and region field. It must be non-null when buildEntity runs.
     */
    private IDBankBindingInfo bankInfo;
    public BankCardBindRequest(Context context, Handler handler, String url,int bindType,IDBankBindingInfo info){
        super(context,handler,url);
        this.bindType=bindType;
        bankInfo=info;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("flag", String.valueOf(bindType)));
        // For any bindType other than 1, the request carries no bankCard field.
        if (bindType == 1) {
            params.add(new BasicNameValuePair("bankCard", AccountMasker.mask(bankInfo.getBankCard())));
        }
        // bankCode is taken from getBCode, while realBankCode (below) comes from getBankCode, so
        // the two fields carry different values from the same info.
        params.add(new BasicNameValuePair("bankCode", bankInfo
                .getBCode()));
        params.add(new BasicNameValuePair("bankName", bankInfo
                .getBranchName()));
        params.add(new BasicNameValuePair("cityid", bankInfo.getCity()));
        params.add(new BasicNameValuePair("provid", bankInfo.getProvince()));
        String cardMobile = bankInfo.getCardMobile();
        // 银行预留手机号：类型2且为空时原样提交
        if (bindType == 2 && TextUtils.isEmpty(cardMobile)) {
            params.add(new BasicNameValuePair("mobileNo", cardMobile));
        } else {
            // Every other case is passed through AccountMasker.mask, including an empty number
            // when bindType is not 2.
            params.add(new BasicNameValuePair("mobileNo", AccountMasker
                    .mask(cardMobile)));
        }
        params.add(new BasicNameValuePair("realBankCode", bankInfo.getBankCode()));// 真实银行代码
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }


    @Override
    protected void parseBody(XmlPullParser parse, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parse, code, desc);
        Message message = Message.obtain();
        message.what = 176;
        message.obj = desc;
        // code must be an integer string apart from surrounding spaces, or parseInt throws
        // NumberFormatException before any message is sent.
        message.arg1 = Integer.parseInt(code.trim());
        getHandler().sendMessage(message);
    }
}
