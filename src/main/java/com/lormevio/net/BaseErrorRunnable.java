/*
 * Turns transport exceptions and HTTP error statuses into a Message for the caller's Handler, and
 * reports selected statuses in the background. onException picks what, arg1 and the text from the
 * exception's name. onStatusError always uses what 2 with the status in arg1, and for 404, 408 and
 * 500 to 600 it builds an error report through checkErrorCode. Both handlers stop after logging
 * when shouldSkipCheck() returns true. Subclasses change the reported channel and source by
 * overriding getChannelId and getSourceId.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.HttpStatusMessages;
import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.NetErrorUtil;
import com.lormevio.utils.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseErrorRunnable  extends ApiRequest
{

    public BaseErrorRunnable(Context context,Handler handler,String url){
        super(context, handler, url);
    }

    public BaseErrorRunnable(Context context,Handler handler,String url, HashMap<String, String> map){
        super(context, handler, url,map);
    }

    @Override
    protected void onException(String errorMsg, Exception e){
        e.printStackTrace();
        Logger2.error("BaseHandleErrorRunnable", "url:" + url + "\nexceptionName = " + errorMsg + "\ne = " + e.toString());

        // Returning here means no Handler message is sent and nothing is reported; only the log
        // line above remains.
        if (shouldSkipCheck()){
            return;
        }
        Message msg = Message.obtain();
        // what 1 is the default. Both timeout names switch to what 2 with arg1 408, which matches
        // how onStatusError reports an HTTP 408.
        msg.what = 1;
        if (!TextUtils.isEmpty(errorMsg)) {
            // The error is reported only when errorMsg is non-empty. An empty name still sends a
            // what 1 message, with a null obj.
            String errorCode = translateError(errorMsg);
            if ("ConnectTimeoutException".equals(errorMsg)){
                msg.arg1= 408;
                msg.what=2;
                msg.obj = getContext2().getString(R.string.access_time_out);
            }else if ("UnknownHostException".equals(errorMsg)){
                msg.obj = getContext2().getString(R.string.friendly_error_toast)+ ",errMsg:"+ errorMsg;
            }else if ("SocketTimeoutException".equals(errorMsg)){
                msg.arg1= 408;
                msg.what=2;
                msg.obj = getContext2().getString(R.string.friendly_error_toast)+",errMsg: SocketTimeoutException";
            }else{
                msg.obj = getContext2().getString(R.string.friendly_error_toast)+ ",errMsg:"+ errorMsg;
            }
            reportError(url,errorCode);
        }
        if (getHandler() != null) {
            getHandler().sendMessage(msg);
        }
    }

    @Override
    protected void onStatusError(int status){
        Logger2.error("BaseHandleErrorRunnable", "url:" + url +"\n"+"onRequestFail:" + status);
        if (shouldSkipCheck()){
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = status;
        msg.what = 2;
        msg.obj = getContext2().getString(R.string.friendly_error_toast)+ ",errorcode:"+ status;
        // Example: 503 lies inside 500 to 600 and is neither 504 nor 502, so its text comes from
        // HttpStatusMessages. 403 falls outside every branch, so only the Handler message is sent.
        if(status==408){
            //408
            checkErrorCode(url,"code:408, 服务器请求超时");
        }else if(status == 404 || (status>=500 && status<=600) ){
            //504
            if(status == 504){
                checkErrorCode(url,"code:"+status+", 服务器网关超时");
            }
            //502
            else if(status==502){
                checkErrorCode(url,"code:"+status+", 网关错误");
            }
            else{
                String message = HttpStatusMessages.getMessage(status);
                checkErrorCode(url,"code:"+status+","+message);
            }
        }
        if (getHandler() != null) {
            getHandler().sendMessage(msg);
        }

    }

    /** The channel name the apk was built for. */
    protected String getChannelId() {
        return Utility.getChannel(getContext2(), false);
    }

    /** The channel source number the app stores and reports. */
    protected String getSourceId() {
        return getUserConfig().getChannelSource();
    }

    /**
     * onStatusError passes the request url as the first argument, and that value reaches
     * buildErrorMap in its errorCode slot. The work is submitted to ExecutorManager, so this
     * method returns before the report is built or sent, and getContext2 and the channel getters
     * run on that executor's thread.
     */
    protected  void checkErrorCode(final String errorCode, final String errorMsg){
        ExecutorManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final Context context =  getContext2();
                String centerId= Utility.getCenterId(getContext2());
                String channleId = getChannelId();
                String sourceId = getSourceId();
                HashMap<String, String> params = NetErrorUtil.buildErrorMap(context,centerId,errorCode,errorMsg,false,null,channleId,sourceId);
                String ip_address=params.get("ipAddress");
                // The body ends up as an array holding one object keyed by the ipAddress value,
                // shaped like [{"<ipAddress>":{...params}}].
                JSONObject body = new JSONObject(params);
                HashMap<String, JSONObject> map = new HashMap<>();
                map.put(ip_address, body);
                JSONObject str = new JSONObject(map);
                String errBody = "[" + str.toString() + "]";
                Logger2.debug("BaseHandleErrorRunnable","错误信息："+errBody);
                CalculateErrorRunnable calculateErrorRunnable = new CalculateErrorRunnable(context, 1, errBody);
                calculateErrorRunnable.register2();

            }

        });

    }
}
