/*
 * Gathers device details into JSON and posts signed JSON requests, returning the reply as JSON.
 * post chooses key and base URL from isTest, signs with RequestSigner, sends through a client from
 * HttpClientFactory, and turns timeouts, other failures and unparsable replies into fixed
 * ret_code/ret_msg objects, so only a null info gives null.
 */
package com.zenbevio.pay.sdk.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.zenbevio.pay.sdk.util.Builder;
import com.zenbevio.pay.sdk.util.DeviceInfo;
import com.zenbevio.pay.sdk.util.RequestSigner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest2 {

    /**
     * 获取手机设备信息
     */
    public static JSONObject buildDeviceInfo(Context context) {

        Map<String, String> map = new HashMap<String, String>();

        String mac = DeviceInfo.getInstance(context).getMacAddress();
        String imei = DeviceInfo.getInstance(context).getImei();
        String imsi = DeviceInfo.getInstance(context).getImsi();

        // TextUtils.isEmpty is also true for null, so a missing identifier becomes an empty string
        // instead of a missing key.
        map.put("imei_request", TextUtils.isEmpty(imei) ? "" : imei);
        map.put("imsi_request", TextUtils.isEmpty(imsi) ? "" : imsi);
        map.put("mac_request", TextUtils.isEmpty(mac) ? "" : mac);

        map.put("flag_chn", "1");
        map.put("ver_app", "2.1");
        map.put("pay_chnl", "10");

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen key holds pixel width*height, e.g. "1080*1920", and is left out when no
        // WindowManager is returned.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            String screen = new StringBuilder(
                    String.valueOf(outMetrics.widthPixels)).append("*")
                    .append(outMetrics.heightPixels).toString();
            map.put("screen", screen);
        }

        map.put("net_work", DeviceInfo.getInstance(context).getNetwork());
        // Appending "" turns the network type into a string, as the map holds strings only.
        map.put("net_type", DeviceInfo.getInstance(context).getNetworkType() + "");

        map.put("manufacturer", Build.MANUFACTURER);
        map.put("os_model", Build.MODEL);
        map.put("os_sdk", Build.VERSION.SDK);
        map.put("os_release", Build.VERSION.RELEASE);

        return new JSONObject(map);
    }

    /**
     * 签名请求报文并提交到服务端，返回应答报文
     */
    public static JSONObject post(JSONObject info, String url, boolean isTest) {
        JSONObject resJsonObj = null;

        if (null != info) {

            // 商户交互使用的密钥Key
            String transcodeArgs = "34373233343338373739303333313235383536";
            String baseUrl = Builder.releaseUrl;
            if (isTest) {
                transcodeArgs = "YOUR_TEST_SIGN_KEY";
                baseUrl = Builder.testUrl;
            }

            // transcode is used only in the test-mode log lines.
            String transcode = info.optString("transcode", "");

            // 生成请求参数，构造json数据
            JSONObject reqData = RequestSigner.sign(info, transcodeArgs);
            if (isTest) {
                Log.d("HttpRequest", "发起交易[" + transcode + "]请求报文:" + reqData.toString());
            }

            String retStrTmp;

            HttpClient httpClient = HttpClientFactory.createHttpClient();
            // 请求URL
            String postUrl = baseUrl + url;
            // 请求
            HttpPost httpPost = new HttpPost(postUrl);
            // 设置请求头
            httpPost.setHeader("Content-Type",
                    "application/x-www-form-urlencoded;charset=utf-8");

            try {
                // 使用UTF-8编码设置post参数
                StringEntity postEntity = new StringEntity(reqData.toString(),
                        "UTF-8");
                httpPost.setEntity(postEntity);
                // 请求交易数据
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entityResult = response.getEntity();
                // The reader decodes with the platform default charset, and readLine drops line
                // breaks, so a multi-line reply is joined into one line.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(entityResult.getContent()));

                StringBuffer sb = new StringBuffer();
                String tmp = reader.readLine();
                while (tmp != null) {
                    sb.append(tmp);
                    tmp = reader.readLine();
                }

                retStrTmp = sb.toString();
                if (isTest) {
                    Log.d("HttpRequest", "完成交易[" + transcode + "]返回报文:" + retStrTmp);
                }
            } catch (ConnectTimeoutException e) {
                retStrTmp = "{'ret_code':'999997','ret_msg':'网络连接超时，请检查网络设置！'}";
            } catch (SocketTimeoutException e) {
                retStrTmp = "{'ret_code':'999997','ret_msg':'网络连接超时，请检查网络设置！'}";
            } catch (Exception e) {
                retStrTmp = "{'ret_code':'999996','ret_msg':'连接服务时发生未知错误，请稍后重试！'}";
            }
            try {
                // org.json accepts the single-quoted fallback strings above; a reply body that
                // fails to parse becomes code 999995.
                resJsonObj = new JSONObject(retStrTmp);
            } catch (JSONException e) {
                try {
                    resJsonObj = new JSONObject(
                            "{'ret_code':'999995','ret_msg':'返回数据格式错误'}");
                } catch (JSONException e1) {
                    resJsonObj = null;
                }
            }
        }
        return resJsonObj;
    }
}
