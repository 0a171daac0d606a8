/*
 * Collects device details and posts them as a UTF-8 form to record this install, then only logs
 * the server's answer. buildEntity reads the device id, app name, brand, model, OS version, owner
 * value and IP info. It tidies the model and the IP array, then appends everything after the
 * parameters from getParams(). parseBody lets the base class run first and then picks a log line
 * from the result code.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.common.util.OwnerUtils;
import com.lormevio.match.R;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActiveDataRequest extends ApiRequest {

    public ActiveDataRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        Context context = getContext2();

        String imei = Utility.getImei(context);
        String clientName = context.getString(R.string.app_name);
        String brand = AppConfig.getDeviceBrand();
        String model = AppConfig.getModel();
        // An empty model falls back to the brand, so the check below then finds the brand already
        // present and leaves the model alone.
        if (TextUtils.isEmpty(model))model = brand;
        // contains is case-sensitive, so brand "Acme" with model "X1" becomes "Acme X1", while
        // "Acme X1" stays as it is.
        if(!model.contains(brand)){//如果型号中不带品牌则，把品牌加在前面
            model = brand +" "+ model;
        }
        String phoneSys = "Android "+ AppConfig.getOsVersion();
        String owner = OwnerUtils.getOwner(context);

        String[] mDataArray = Utility.getIpInfo();
        // Pads the IP info so that indexes 0 and 1 below are always in range. A null result
        // becomes three null entries, an empty array becomes {"", ""}, and a one-element array {a}
        // becomes {a, ""}.
        if (mDataArray == null) {
            mDataArray = new String[3];
        }
        if (mDataArray.length < 1) {
            mDataArray = new String[]{"", ""};
        }
        if (mDataArray.length < 2) {
            mDataArray = new String[]{mDataArray[0], ""};
        }

        ArrayList<NameValuePair> nameList = getParams();
        nameList.add(new BasicNameValuePair("imei", imei));
        nameList.add(new BasicNameValuePair("clientName", clientName));
        nameList.add(new BasicNameValuePair("phoneModel", model));
        nameList.add(new BasicNameValuePair("phoneSys", phoneSys));
        nameList.add(new BasicNameValuePair("ipAddr", mDataArray[0]));
        nameList.add(new BasicNameValuePair("cityid", mDataArray[1]));
        nameList.add(new BasicNameValuePair("owner", owner));

        Logger2.debug("SaveActiveDataRunnable", nameList.toString());
        return new UrlEncodedFormEntity(nameList, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlPullParser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(xmlPullParser, code, desc);
        // Codes 0 and 2 log at debug level, code 1 logs at error level, and any other code logs
        // nothing. No handler message is sent in any case.
        if ("0".equals(code)) {
            Logger2.debug("SaveActiveDataRunnable", "用户激活数据存储成功！");
        } else if ("1".equals(code)) {
            Logger2.error("SaveActiveDataRunnable", "用户激活数据存储失败！");
        } else if ("2".equals(code)) {
            Logger2.debug("SaveActiveDataRunnable", "用户激活数据设备信息已存在！");
        }
    }
}
