/*
 * Reports device and network details for a login and times the round trip. buildEntity records the
 * start time and adds the app name, device model, OS, network type, location fields from
 * Utility.getIpInfo and a device flag to the base parameters. parseBody logs the elapsed time.
 * Only when code is "0" does it record the upload through StartupRequests.markUploadInfo.
 * parseBody must run after buildEntity for the timing to be meaningful.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.lottery.base.utils.StartupRequests;
import com.lormevio.match.R;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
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

public class UploadLoginInfoRequest extends ApiRequest {
    /**
     * Written in buildEntity and read in parseBody. If parseBody ran without buildEntity, the
     * logged duration would be counted from 0.
     */
    private long startTime;

    public UploadLoginInfoRequest(Context cxt, Handler handler, String url) {
        super(cxt, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        startTime = System.currentTimeMillis();
        Logger2.debug("UploadLoginInfoRunnable", " upload login info start time : " + startTime);
        Context context = getContext2();

        String clientName = context.getString(R.string.app_name);
        String manufacturer = AppConfig.getManufacturer();
        String model = AppConfig.getModel();
        // An empty model falls back to the manufacturer name. A model that does not contain the
        // manufacturer gets it prepended, e.g. "M1" with "Maker" gives "Maker M1", while "Maker
        // M1" is kept as is.
        if (TextUtils.isEmpty(model)) {
            model = manufacturer;
        }
        if (!model.contains(manufacturer)) {
            model = manufacturer + " " + model;
        }
        String phoneSys = "Android " + AppConfig.getOsVersion();
        String netWork = NetworkUtil.getNetType(context);
        String addCommonParams = addCommonParams();
        String[] data = Utility.getIpInfo();
        // A null result is replaced by an array of three null entries, so comeFrom and cityid
        // carry null values.
        if (data == null) {
            data = new String[3];
        }
        // Shorter arrays are padded to two entries so data[0] and data[1] can be read, e.g. {"x"}
        // becomes {"x", ""}.
        if (data.length < 2) {
            String[] padded = {"", ""};
            System.arraycopy(data, 0, padded, 0, data.length);
            data = padded;
        }

        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("clientName", clientName));
        params.add(new BasicNameValuePair("phoneModel", model));
        params.add(new BasicNameValuePair("phoneSys", phoneSys));
        params.add(new BasicNameValuePair("netWork", netWork));
        params.add(new BasicNameValuePair("comeFrom", data[0]));
        params.add(new BasicNameValuePair("cityid", data[1]));
        params.add(new BasicNameValuePair("newValue", addCommonParams));

        Logger2.debug("UploadLoginInfoRunnable", params.toString());
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    // Device flag sent as "newValue": "2", "1" for an emulator, otherwise "0".
    private String addCommonParams() {
        // The risk check comes first, so a device that is both risky and an emulator reports "2".
        boolean emulator = Utility.isEmulator(getContext2());
        String value = "0";
        if (Utility.isRiskDevice(getContext2())) {
            value = "2";
        } else if (emulator) {
            value = "1";
        } else {
            value = "0";
        }
        return value;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        long endTime = System.currentTimeMillis();
        Logger2.debug("UploadLoginInfoRunnable", " upload login info end time : " + (endTime - startTime));
        // Only success marks the upload as done; any other code is just logged with its
        // description.
        if ("0".equals(code)) {
            Logger2.debug("UploadLoginInfoRunnable", "上传成功！");
            // An empty desc is replaced by a fixed placeholder text before logging.
            if (TextUtils.isEmpty(desc)) {
                desc = "没有描述！";
            }
            Logger2.debug("UploadLoginInfoRunnable", desc);

            StartupRequests.markUploadInfo();
        } else {
            Logger2.error("UploadLoginInfoRunnable", "error :" + code + ", desc :" + desc);
        }
    }
}
