/*
 * Receives Baidu push callbacks; most of them only write a log line or a statistics record. A
 * notification click records a statistic, parses the custom JSON payload, stores the message in
 * the local database and then opens a page based on the "mtype" value. Activity, web and results
 * pages are started from the application context in a new task.
 */
package com.lormevio.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryInfo;
import com.lormevio.data.LotteryLookup;
import com.lormevio.database.PushMsgRecordControl;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息事件的处理类，接收百度推送的消息
 */
public class BaiduPushReceiver extends PushMessageReceiver {

    /**
     * Maps bind error codes to readable descriptions for the onBind failure log. A code that is
     * not listed logs as "null".
     */
    private static final HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();

    static {
        errorMessages.put(0, "绑定成功");
        errorMessages.put(10001, "当前网络不可用，请检查网络");
        errorMessages.put(10002, "服务不可用，连接server失败");
        errorMessages.put(10003, "服务不可用，503错误");
        errorMessages.put(10101, "应用集成方式错误，请检查各项声明和权限(Android studio用户请检查动态库目录配置)");
        errorMessages.put(20001, "未知错误");

        // 服务器返回的错误
        errorMessages.put(30600, "服务内部错误");
        errorMessages.put(30601, "非法函数请求，请检查您的请求内容");
        errorMessages.put(30602, "请求参数错误，请检查您的参数");
        errorMessages.put(30603, "非法构造请求，服务端验证失败");
        errorMessages.put(30605, "请求的数据在服务端不存在");
        errorMessages.put(30608, "绑定关系不存在或未找到");
        errorMessages.put(30609, "一个百度账户绑定设备超出个数限制(多台设备登录同一个百度账户)");
        errorMessages.put(30612, "百度账户绑定应用时被禁止，需要白名单授权");
    }

    /**
     * 绑定请求的结果
     */
    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        // Error code 0 means success, which matches the first entry in errorMessages.
        if (errorCode == 0) {
            Logger2.debug("BaiduPushReceiver", "onBind--->百度推送绑定成功！" + "\nappid = " + appId + "\nuserId = " + userId + "\nchannelId = " + channelId);
        } else {
            Logger2.error("BaiduPushReceiver", "onBind--->" + "百度推送绑定失败！" + "\nerrorCode = " + errorCode + "\ndescription = " + errorMessages.get(errorCode));
        }
    }

    /**
     * 接收透传推送的消息
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        Logger2.debug("BaiduPushReceiver", "onMessage--->接收到透传消息！" + "\nmessage = " + message + "\ncustomContentString = " + customContentString);

        // 透传消息的接收统计
        ClickStatistics.record(context, "019", "RECEIVE");
    }

    /**
     * 接收通知到达的函数
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        Logger2.debug("BaiduPushReceiver", "onNotificationArrived--->通知到达！" + "\ntitle = " +
                title + "\ndescription = " + description + "\ncustomContentString = " + customContentString);

        // 通知到达的统计
        ClickStatistics.record(context, "019", "RECEIVE");
    }

    /**
     * 接收通知点击的函数。
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        Logger2.error("BaiduPushReceiver", "onNotificationClicked--->通知被点击！" + "\ntitle = " +
                title + "\ndescription = " + description + "\ncustomContentString = " + customContentString);
        // The click is logged at error level, then all handling is passed to
        // handleNotificationClick.
        handleNotificationClick(context, title, description, customContentString);

    }

    /**
     * The click statistic is recorded first, even when the payload is empty. With an empty custom
     * content string nothing is saved and no page opens.
     */
    private void handleNotificationClick(Context context, String title, String description,
                                         String customContentString) {
        // 点击统计
        ClickStatistics.record(context, "020", "CLICK");

        if (!TextUtils.isEmpty(customContentString)) {
            String type = null;
            String data = null;
            try {
                JSONObject jsonObject = new JSONObject(customContentString);
                // getString throws when a key is missing. If "mtype" is missing, both values stay
                // null. If only "mdata" is missing, type keeps its value and data stays null.
                type = jsonObject.getString("mtype");
                data = jsonObject.getString("mdata");
                Logger2.debug("BaiduPushReceiver", "type = " + type + ", data = " + data);
            } catch (JSONException e) {
                Logger2.error("BaiduPushReceiver", "parse push message as json exception " + e);
            }

            // The record is saved before navigation and even after a JSON failure, so a bad
            // payload still shows up in the message history.
            saveMessageRecord(context, title, description, type, data);
            openTargetPage(context, type, data);
        }
    }

    private void openTargetPage(Context context, String type, String data) {
        // 1=开奖 2=活动 3=公告 7=彩种页面
        if (!TextUtils.isEmpty(type)) {
            // Stays false unless a target class was set, so an unknown type, missing data or a
            // class that cannot be loaded starts nothing.
            boolean flagIntent = false;
            final Intent intent = new Intent();
            // Type 1 opens the results screen and ignores data. Types 2, 3 and 7 need a non-empty
            // data value.
            if ("1".equals(type)) {
                flagIntent = true;
                intent.setClass(context, LotteryResultActivity.class);
            } else if ("2".equals(type)) {
                if (!TextUtils.isEmpty(data)) {
                    flagIntent = true;
                    final String url = buildWebUrl(context, data);
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("key_dingdan_chongzhi_wap_url", url);
                    intent.putExtra("WEBPAGE_TITLE", "活动");
                    intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                }
            } else if ("3".equals(type)) {
                if (!TextUtils.isEmpty(data)) {
                    flagIntent = true;
                    final String url = buildWebUrl(context, data);
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("key_dingdan_chongzhi_wap_url", url);
                    intent.putExtra("WEBPAGE_TITLE", "公告");
                    intent.putExtra("FLAG_SHOW_SHARE", true);
                }
            } else if ("7".equals(type)) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        final String activityName = LotteryLookup.getActivityName(data);
                        // The activity is loaded by name inside com.lormevio.lottery. The name from
                        // LotteryLookup.getActivityName must match a class in that package.
                        intent.setClass(context, Class.forName("com.lormevio.lottery." + activityName));
                        // Set only after Class.forName succeeds; a ClassNotFoundException skips it
                        // and no activity is started.
                        flagIntent = true;
                        intent.putExtra("key_type", data);
                        intent.putExtra("FLAG_NEEDTOUZHU", true);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (flagIntent) {
                // NEW_TASK is needed because the start comes from the application context, outside
                // any activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        }
    }

    private void saveMessageRecord(Context context, String title, String description,
                                   String type, String data) {
        final LotteryInfo info = new LotteryInfo();
        info.setTitle(title);
        info.setContent(description);
        info.setTime(System.currentTimeMillis());

        // The push type is stored in the url field and the data in the tag field, so readers of
        // the table must know this mapping.
        info.setUrl(type);
        info.setTag(data);

        // 储存在数据库中
        final PushMsgRecordControl control = PushMsgRecordControl.getInstance(context);
        control.insertMessage(info);
    }

    /**
     * Makes sure there is a query separator, adds from=android once, and then adds the common
     * parameters. For example, "page" becomes "page?from=android&", and "page?x=1" becomes
     * "page?x=1&from=android&" before Utility.appendCommonParams runs.
     */
    private String buildWebUrl(Context context, String url) {
        final StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
        }

        if (!builder.toString().endsWith("?") && !builder.toString().endsWith("&")) {
            builder.append("&");
        }

        // This is a substring check, so any existing "from=android" anywhere in the URL stops it
        // from being added again.
        if (!builder.toString().contains("from=android")) {
            builder.append("from=android").append("&");
        }

        // 追加通用参数
        Utility.appendCommonParams(context, builder);

        return builder.toString();
    }

    /**
     * 设置tag的结果
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        // This and the other tag and unbind callbacks below only log the SDK result; they change
        // no state.
        if (errorCode == 0) {
            Logger2.debug("BaiduPushReceiver", "onSetTags--->" + "tag设置成功！" + "\nsuccessTags = " + successTags.toString() + "\nfailTags = " + failTags);
        } else {
            Logger2.error("BaiduPushReceiver", "onSetTags--->" + "tag设置失败！" + "\nerrorCode = " + errorCode);
        }
    }

    /**
     * 删除tag的结果
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        if (errorCode == 0) {
            Logger2.debug("BaiduPushReceiver", "onDelTags--->" + "tag删除成功！" + "\nsuccessTags = " + successTags.toString() + "\nfailTags = " + failTags);
        } else {
            Logger2.error("BaiduPushReceiver", "onDelTags--->" + "tag删除失败！" + "\nerrorCode = " + errorCode);
        }
    }

    /**
     * 列举tag的结果
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        if (errorCode == 0) {
            Logger2.debug("BaiduPushReceiver", "onListTags--->" + "tag列举成功！" + "\ntags = " + tags.toString() + "\nrequestId = " + requestId);
        } else {
            Logger2.error("BaiduPushReceiver", "onListTags--->" + "tag列举失败！" + "\nerrorCode = " + errorCode);
        }
    }

    /**
     * 解绑的结果
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        if (errorCode == 0) {
            Logger2.debug("BaiduPushReceiver", "onUnbind--->" + "百度推送解绑成功！");
        } else {
            Logger2.error("BaiduPushReceiver", "onUnbind--->" + "百度推送解绑失败！" + "\nerrorCode = " + errorCode);
        }
    }
}
