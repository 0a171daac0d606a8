/*
 * Fetches the banks and cards the user can pay with and delivers them as one LDBankData. It
 * defines no buildEntity, so the request body comes entirely from BaseErrorRunnable and the given
 * request string. On code "0" the parser collects the real name and ID from userinfo and one
 * BankInfo per item tag, then sends what 184. Otherwise it sends the server message as what 109.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询该用户支持的银行列表
 *
 */
public class QueryBankListTask extends BaseErrorRunnable {

    public QueryBankListTask(Context cxt, Handler handler, String request) {
        super(cxt, handler, request);
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message)
            throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, message);
        Handler handler = getHandler();
        // The comparison ignores case, which changes nothing for "0"; a null code still counts as
        // failure.
        if (!"0".equalsIgnoreCase(code)) {
            // The message is obtained from the handler itself and then sent back to that same
            // handler.
            Message msg = handler.obtainMessage();
            msg.what = 109;
            msg.obj = message;
            handler.sendMessage(msg);
        } else {
            int event = pullParser.getEventType();

            LDBankData ldBankData = new LDBankData();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("userinfo".equals(tagName)) {
                            String realname = pullParser.getAttributeValue(null, "realname");
                            ldBankData.setUserName(realname);
                            String userId = pullParser.getAttributeValue(null, "idcard");
                            ldBankData.setUserId(userId);
                        } else if ("item".equals(tagName)) {
                            BankInfo bankInfo = new BankInfo();
                            bankInfo.setBankId(pullParser.getAttributeValue(null, "bankid"));
                            bankInfo.setBankName(pullParser.getAttributeValue(null, "bankname"));
                            bankInfo.setCardNo(pullParser.getAttributeValue(null, "cardno"));
                            bankInfo.setLinkImg(pullParser.getAttributeValue(null, "linkimg"));
                            bankInfo.setCardType(pullParser.getAttributeValue(null, "cardtype"));
                            bankInfo.setCardTypeName(pullParser.getAttributeValue(null, "cardtypename"));
                            bankInfo.setUserPayId(pullParser.getAttributeValue(null, "userpayid"));
                            bankInfo.setHasProtocol(pullParser.getAttributeValue(null, "hasProtocol"));
                            bankInfo.setMobile(pullParser.getAttributeValue(null, "mobile"));
                            // Cards keep the order of their item tags in the reply.
                            ldBankData.addBankInfo(bankInfo);
                        }
                        break;
                }
                event = pullParser.next();
            }
            Message msg = Message.obtain();
            msg.obj = ldBankData;
            msg.what = 184;
            handler.sendMessage(msg);
        }
    }

}
