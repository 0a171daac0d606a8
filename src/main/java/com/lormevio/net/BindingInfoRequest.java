/*
 * Fetches the user's binding details with qtype 1 and reports them through the handler. parseBody
 * first reacts to the header code. "0" and "1001" only log, "1000" posts what 111 with the code in
 * arg1, and any other non-empty code posts what 1; parsing continues in every case. Each row
 * element fills the single BindingInfo made before the loop, stores authSwitch in AppConfig, posts
 * moblogin as what 3000 when present, and posts the BindingInfo as what 29 with arg1 -1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BindingInfo;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BindingInfoRequest extends ApiRequest {

    public BindingInfoRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = this.getParams();
        params.add(new BasicNameValuePair("qtype", "1"));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String header, String msg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, header, msg);
        // An empty header skips all four branches and goes straight to row parsing.
        if (!TextUtils.isEmpty(header)) {
            if ("0".equals(header)) {
                Logger2.info("DoGetBingdingInfoRunnable", "get binding info successful");
            } else if ("1000".equals(header)) {
                Logger2.info("DoGetBingdingInfoRunnable", "更改银行卡的申请正在审核中");
                Message msg2 = Message.obtain();
                msg2.what = 111;
                // Only the "1000" header reaches this branch, so arg1 is 1000 here.
                msg2.arg1 = Integer.parseInt(header);
                getHandler().sendMessage(msg2);
            } else if ("1001".equals(header)) {
                Logger2.info("DoGetBingdingInfoRunnable", "更改银行卡的申请已审核通过");
            } else {
                Message msg2 = Message.obtain();
                msg2.what = 1;
                getHandler().sendMessage(msg2);
            }
        }
        int eventType = parser.getEventType();
        // One instance is reused for every row, so with several rows each what-29 message carries
        // the same object, which ends up holding the last row's values.
        BindingInfo bindingInfo = new BindingInfo();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String node = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(node)) {
                        String idcard = parser.getAttributeValue(null, "idcard");
                        String mobile = parser.getAttributeValue(null, "mobile");
                        String card = parser.getAttributeValue(null, "card");
                        String bcode = parser.getAttributeValue(null, "bcode");
                        String dmoney = parser.getAttributeValue(null, "dmoney");
                        String rname = parser.getAttributeValue(null, "rname");
                        String mobbind = parser.getAttributeValue(null, "mobbind");
                        String name = parser.getAttributeValue(null, "name");
                        String prov = parser.getAttributeValue(null, "prov");
                        String city = parser.getAttributeValue(null, "city");
                        String moblogin = parser.getAttributeValue(null, "moblogin");
                        String takingMoneyNums = parser.getAttributeValue(null, "takingMoneyNums");
                        String tkMoneyDesc = parser.getAttributeValue(null, "tkMoneyDesc");
                        String switchFlag = parser.getAttributeValue(null, "switchFlag");
                        String authSwitch = parser.getAttributeValue(null, "authSwitch");

                        Logger2.debug("DoGetBingdingInfoRunnable", "bind mobileLogin:" + moblogin);
                        // moblogin goes out in its own message before the BindingInfo;
                        // Integer.valueOf throws NumberFormatException on non-numeric text, which
                        // stops parsing before the what-29 message.
                        if (!TextUtils.isEmpty(moblogin)) {
                            Message msg3 = Message.obtain();
                            msg3.what = 3000;
                            msg3.arg1 = Integer.valueOf(moblogin);
                            getHandler().sendMessage(msg3);
                        }

                        bindingInfo.setBcode(bcode);
                        bindingInfo.setCard(card);
                        bindingInfo.setDmoney(dmoney);
                        bindingInfo.setIdcard(idcard);
                        bindingInfo.setMobile(mobile);
                        // The account holder name comes from rname, while the "name" attribute is
                        // stored as the bank name two lines below.
                        bindingInfo.setName(rname);
                        bindingInfo.setMobbind(mobbind);
                        bindingInfo.setBankcity(city);

                        bindingInfo.setBankname(name);
                        bindingInfo.setBankprov(prov);
                        bindingInfo.setMoblogin(moblogin);
                        bindingInfo.setTakingMoneyNums(takingMoneyNums);
                        bindingInfo.setTkMoneyDesc(tkMoneyDesc);
                        bindingInfo.setSwitchFlag(switchFlag);
                        // authSwitch is written to shared config for every row, even when null, so
                        // the last row decides the stored value.
                        AppConfig.getInstance(getContext2()).setAuthSwitch(authSwitch);
                        Logger2.debug("DoGetBingdingInfoRunnable", "bind info:" + bindingInfo.toString());
                        // Both log lines treat only "1" as on or new version; any other value,
                        // including null, prints as off or old.
                        Logger2.verbose("DoGetBingdingInfoRunnable", "鉴权开关(0-关；1-开)---->" + authSwitch + "---->" + ("1".equals(authSwitch) ? "开" : "关"));
                        Logger2.verbose("DoGetBingdingInfoRunnable", "提款版本控制(0-旧版;1-新版)---->" + switchFlag + "---->" + ("1".equals(switchFlag) ? "新版" : "旧版"));
                        //返回用户绑定信息
                    	 Message msg2 =Message.obtain();
                         // arg1 is set to -1 on every binding message, which keeps it apart from
                         // the header codes placed in arg1 elsewhere in this method.
                         msg2.arg1=-1;
                         msg2.what = 29;
                         msg2.obj = bindingInfo;
                         getHandler().sendMessage(msg2);
                    }
                    break;
            }
            eventType = parser.next();
        }

    }

}
