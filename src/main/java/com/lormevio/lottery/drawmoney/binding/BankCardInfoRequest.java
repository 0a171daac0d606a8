/*
 * Request that looks up the bank for a card number. It posts the number through AccountMasker.mask
 * and then turns the reply code into a handler message. Codes -1 and -2 send message 86 with desc.
 * Code 102 sends an empty message 88. Code 0 reads the first bankcard element's bankCode and
 * resolves its name and short code from DrawMoneySelectorActivity's parallel arrays before sending
 * message 88 with the filled IDBankBindingInfo. Any other code sends nothing.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.drawmoney.activity.DrawMoneySelectorActivity;
import com.lormevio.net.ApiRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
*@描述 获取用户绑定银行卡信息
*/
public class BankCardInfoRequest extends ApiRequest {
    /**
     * Raw card number. It is passed through AccountMasker.mask only when the entity is built.
     */
    private String cardNumber;
    public BankCardInfoRequest(Context context, Handler handler, String url,String cardNumber){
        super(context,handler,url);
        this.cardNumber=cardNumber;

    }
    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("bankCard", AccountMasker.mask(cardNumber)));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }


    @Override
    protected void parseBody(XmlPullParser parse, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parse, code, desc);
        // Both -1 and -2 use message 86. arg1 carries the code so the handler can tell them apart,
        // and obj carries desc.
        if ("-1".equals(code) || "-2".equals(code)) {
            Message message = Message.obtain();
            message.obj = desc;
            message.arg1 = Integer.parseInt(code.trim());
            message.what = 86;
            getHandler().sendMessage(message);
        } else if ("102".equals(code)) {
            // Both 102 and 0 use message 88. Here obj is null and arg1 is 0, while the code-0 path
            // puts an IDBankBindingInfo in obj.
            getHandler().sendEmptyMessage(88);
        } else if ("0".equals(code)) {
            int type = parse.getEventType();
            IDBankBindingInfo info = new IDBankBindingInfo();
            // The scan stops at the first bankcard start tag. If none exists, the info is still
            // sent with no fields set.
            while (XmlPullParser.END_DOCUMENT != type) {
                String qName = parse.getName();
                if (XmlPullParser.START_TAG == type) {

                    if ("bankcard".equals(qName)) {

                        String bankCode = parse.getAttributeValue(null,
                                "bankCode");
                        List<String> banks = Arrays
                                .asList(DrawMoneySelectorActivity.BANCK_CODE);
                        // If bankCode appears in BANCK_CODE, BANCK_NAME and BANCK_BCODE are read
                        // at the same index, so the three arrays must stay aligned.
                        int bankIndex = banks.indexOf(bankCode);
                        // Example: if bankCode sits at index 3 of BANCK_CODE, the name and short
                        // code come from index 3 of the other two arrays. If the code is absent,
                        // indexOf gives -1 and only bankCode is set.
                        if (bankIndex >= 0) {
                            String bankName = DrawMoneySelectorActivity.BANCK_NAME[bankIndex];
                            String bCode = DrawMoneySelectorActivity.BANCK_BCODE[bankIndex];
                            info.setBankName(bankName);
                            info.setBCode(bCode);
                        }
                        info.setBankCode(bankCode);
                        break;
                    }
                }
                type = parse.next();
            }
            Message message = Message.obtain();
            message.obj = info;
            message.arg1 = Integer.parseInt(code.trim());
            message.what = 88;
            getHandler().sendMessage(message);

        }
    }
}
