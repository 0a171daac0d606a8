/*
 * Base activity for purchase screens that asks the server for updates to one lottery's period (期数)
 * and multiple (倍数) limits by sending the version numbers stored in the local database.
 * getNetLotteryQishuBeishuControl reads those versions through LotteryQiShuBeiShuControl and
 * builds "bsver" and "qsver" parameters. It then schedules a QiShuBeiShuRequest to go to
 * ExecutorManager 300 ms later. The field mLotteryQBControl holds the newest request, so a delayed
 * submission from an earlier call is skipped once a later call replaces or clears it. Replies come
 * back on mhandler, which only logs a String payload for message 162.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.QiShuBeiShuRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.WeakHandler;

import java.util.HashMap;

public class LotteryBuyBaseActivity extends BaseActivity {
    private static String TAG = LotteryBuyBaseActivity.class.getSimpleName();
    /**
     * Newest request created by getNetLotteryQishuBeishuControl; the delayed runnable submits its
     * request only while this field still points to it.
     */
    private QiShuBeiShuRequest mLotteryQBControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This logs the class name relative to the package. For example, with package
        // "com.lormevio.lottery", "com.lormevio.lottery.FooActivity" logs ".FooActivity".
        String s = getComponentName().getClassName().replace(getPackageName(), "");
        Logger2.debug(TAG, s);

    }

    /**
     * 请求网络获取彩种对应的期数与倍数限制，ver是本地的版本
     *
     * @param lotteryGid  当前彩种Gid，比如双色球是01
     */
    public void getNetLotteryQishuBeishuControl(String lotteryGid) {
        // 设置参数
        String otherParam = null;
        // Filled only for gid "70", with gid "73"'s pair; index 0 is the multiple version and
        // index 1 the period version, as the logs below label them.
        int[] intLimit = null;
        if (TextUtils.isEmpty(lotteryGid)) {
            Logger2.error(TAG, " 彩种不能么为空！");
            return;
        }
        // 查看是否有正在执行的任务，若有则取消该任务
        if (mLotteryQBControl != null && mLotteryQBControl.isRunning()) {
            mLotteryQBControl.cancel();
        }
        // Cleared even when this call returns early, so a submission scheduled by an earlier call
        // no longer matches and is dropped.
        mLotteryQBControl = null;

        LotteryQiShuBeiShuControl mControl = LotteryQiShuBeiShuControl.getInstance(getApplicationContext());
        // 查看数据库中是否有数据，若有则执行查询
        boolean qiShuBeiShuControlIsExist = mControl.buildDebunkSql();
        if (!qiShuBeiShuControlIsExist) {
            Logger2.debug(TAG, "没有保存期数倍数限制到数据库中！！");
        } else {
            if (lotteryGid.equals("70")) {
                // 彩种70同时带上彩种73的限制
                otherParam = mControl.getLotteryAbbr("73");
                int[] tempInt = mControl.getLimitPair("73", otherParam);
                intLimit = tempInt;
            }
            String param = mControl.getLotteryAbbr(lotteryGid);
            int[] ints = mControl.getLimitPair(lotteryGid, param);
            // 判断limit是否为空，若为空，则彩种无效，返回
            if (ints == null) {
                Logger2.error(TAG, " 彩种对应的期数倍数限制不存在！");
                return;
            }
            // 创建参数HashMap
            HashMap<String, String> map = new HashMap<String, String>();
            // 取出数据库的版本号（本地的）
            if (ints[0] != 0) {
                if (intLimit == null || intLimit[0] == 0 || otherParam == null) {
                    Logger2.debug(TAG, param + ":倍数Var为：" + ints[0]);
                    map.put("bsver", param + "-"
                            + String.valueOf(ints[0]));
                } else {
                    Logger2.debug(TAG, param + ":倍数Var为：" + ints[0] + "，另一个：" + otherParam
                            + ":倍数Var为" + intLimit[0]);
                    map.put("bsver", param + "-"
                            + String.valueOf(ints[0]) + "," + otherParam + "-"
                            + intLimit[0]);
                }
            }
            if (ints[1] != 0) {
                if (intLimit == null || intLimit[1] == 0 || otherParam == null) {
                    Logger2.debug(TAG, param + ":期数Var为：" + ints[1]);
                    map.put("qsver", param + "-"
                            + String.valueOf(ints[1]));
                } else {
                    Logger2.debug(TAG, param + ":期数Var为：" + ints[1] + "，另一个：" + otherParam
                            + ":期数Var为" + intLimit[1]);
                    map.put("qsver", param + "-"
                            + String.valueOf(ints[1]) + "," + otherParam + "-"
                            + intLimit[1]);
                }
            }
            String url = AppConfig.getInstance(this).getQsBsDiffUrl();
            // 创建请求并提交
            final QiShuBeiShuRequest request = new QiShuBeiShuRequest(
                    this, mhandler, url, map);
            mLotteryQBControl = request;
            // The runnable runs on mhandler's thread after 300 ms and hands the request to
            // ExecutorManager only if no newer call has replaced it.
            mhandler.postDelayed(
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (mLotteryQBControl == request) {
                                ExecutorManager.getInstance().submit(
                                        request);
                            }
                        }
                    }), 300);

        }
    }

    public WeakHandler mhandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int key, Message msg) {
            super.handleMessage(key, msg);
            // Once the activity is destroyed or finishing, the handler is cleared and the message
            // is ignored.
            if (LotteryBuyBaseActivity.this.isDestroy() || LotteryBuyBaseActivity.this.isFinishing()) {
                this.clear();
            } else {
                switch (msg.what) {
                    case 162: {
                        if (msg.obj instanceof String) {
                            Logger2.debug(TAG, msg.obj.toString());

                        }
                        break;
                    }
                }
            }
        }
    };

}
