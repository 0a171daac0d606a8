/*
 * Loads the current user's profile. On return code "0" it copies the attributes of the first user
 * element into a new UserCenterInfo and sends it as message 176. Code "1" sends message 9009 and
 * any other code sends 9005, both with no obj. Every attribute is handed to its setter as the raw
 * string from the response, with no parsing or default values.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.lottery.user.center.UserCenterInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserInfoRequest extends BaseErrorRunnable {

    public UserInfoRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String retCode, String describe) throws XmlPullParserException, IOException {
        super.parseBody(xpp, retCode, describe);
        if ("0".equals(retCode)) {
            // Scanning begins at the parser's current event after super.parseBody. If no user
            // element is reached before END_DOCUMENT, no message is sent.
            int event = xpp.getEventType();
            String tagName;
            while (XmlPullParser.END_DOCUMENT != event) {
                tagName = xpp.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("user".equals(tagName)) {
                            // A new object is built on each call, so each message carries its own
                            // instance.
                            UserCenterInfo userCenterInfo = new UserCenterInfo();
                            // getAttributeValue returns null for any attribute the element lacks,
                            // and that null is passed straight to the matching setter.
                            String userName = xpp.getAttributeValue(null, "uid");// 用户名
                            userCenterInfo.setUserName(userName);
                            String headerPortrait = xpp.getAttributeValue(null, "newuserphoto");// 头像地址
                            userCenterInfo.setHeaderUrl(headerPortrait);
                            String userMoney = xpp.getAttributeValue(null, "usermoney");// 余额
                            userCenterInfo.setUserMoney(userMoney);
                            String redPacketMoney = xpp.getAttributeValue(null, "redpacketmoney");
                            userCenterInfo.setRedPacketMoney(redPacketMoney);
                            String result2 = xpp.getAttributeValue(null, "isdl");// 是否是代理
                            userCenterInfo.setIsdl(result2);
                            // The mydiscount attribute is what feeds the VIP money value.
                            String vipCardBean = xpp.getAttributeValue(null, "mydiscount");
                            userCenterInfo.setVipMoney(vipCardBean);
                            String points = xpp.getAttributeValue(null, "point");// 积分
                            userCenterInfo.setPoints(points);
                            String whiteListGrade = xpp.getAttributeValue(null, "whitelistgrade");// 白名单认证信息
                            userCenterInfo.setWhiteListGrade(whiteListGrade);
                            String idcard = xpp.getAttributeValue(null, "idcard");// 身份证
                            userCenterInfo.setIdCard(idcard);
                            String mobile = xpp.getAttributeValue(null, "mobile");// 手机号
                            userCenterInfo.setMobile(mobile);
                            String bankCard = xpp.getAttributeValue(null, "bankcard");// 银行卡信息
                            userCenterInfo.setBankCard(bankCard);
                            String authSwitch = xpp.getAttributeValue(null, "authSwitch");// 实名验证开关
                            userCenterInfo.setAuthSwitch(authSwitch);
                            String realName = xpp.getAttributeValue(null, "realname");// 真实姓名
                            userCenterInfo.setRealName(realName);
                            String mobBind = xpp.getAttributeValue(null, "mobbind");// 手机绑定状态
                            userCenterInfo.setMobBind(mobBind);
                            String unAwardNum = xpp.getAttributeValue(null, "unawardnum");// 未开奖订单数
                            userCenterInfo.setUnAwardNum(unAwardNum);
                            Message message = Message.obtain();
                            message.obj = userCenterInfo;
                            message.what = 176;
                            getHandler().sendMessage(message);
                            // Returns after the first user element, so any later ones are not
                            // read.
                            return;
                        }
                        break;
                }
                event = xpp.next();
            }
        }else {
            // "1" is the only non-zero code given its own message; for example, "-100" falls
            // through to 9005.
            if("1".equals(retCode)){
                Message message = Message.obtain();
                message.what = 9009;
                getHandler().sendMessage(message);
            }else {
                Message message = Message.obtain();
                message.what = 9005;
                getHandler().sendMessage(message);
            }
        }
    }

}
