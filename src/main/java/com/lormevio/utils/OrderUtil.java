/*
 * Static helpers that build network requests and submit them to the shared executor, plus one
 * label rewrite for a text view. Each request method does nothing when its guard fails.
 */
package com.lormevio.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.net.RespCodeRequest;
import com.lormevio.net.ZhuiHaoGradeParser;
import com.lormevio.net.ExecutorManager;

import java.util.HashMap;

public class OrderUtil {

    /**
     * 网络可用时发送等级信息请求
     * @param context
     */
    public static void sendUserInfoRequest(Context context) {
        // No request is built without a context and an available network, and the parser receives
        // a null handler.
        if (context != null && Utility.isNetworkAvailable(context)) {
            String url = AppConfig.getInstance(context).getYourGradeUrl();
            ZhuiHaoGradeParser codeRequest = new ZhuiHaoGradeParser(context, null, url);
            ExecutorManager.getInstance().submit(codeRequest);
        }
    }

    /**
     * 发送活动请求，结果交给mHandler处理
     */
    public static void sendActivityRequest(Context context, Handler mHandler, String mOrderId, String mActivityflag) {
        if (context != null && mHandler != null && !TextUtils.isEmpty(mOrderId)) {
            String url = AppConfig.getInstance(context).getHmzhRemindUrl();
            HashMap<String, String> map = new HashMap<>();
            map.put("gid", mOrderId);
            // mActivityflag is not checked and may be stored as null; only the order id has to be
            // non-empty.
            map.put("activityflag", mActivityflag);
            RespCodeRequest codeRequest = new RespCodeRequest(context, mHandler, url, map);
            ExecutorManager.getInstance().submit(codeRequest);
        }
    }

    public static void replaceBetLabel(TextView tvNotoPay) {
        String tvNoPayText = tvNotoPay.getText().toString();
        // String.replace changes every occurrence. The view must be non-null, because its text is
        // read first.
        if (!TextUtils.isEmpty(tvNoPayText) && tvNoPayText.contains("投注")) {
            tvNotoPay.setText(tvNoPayText.replace("投注", "预约"));
        }
    }
}
