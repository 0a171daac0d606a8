/*
 * Runs a user-triggered network check that picks the best of several fixed server lines and saves
 * it as the app's domain. A click on the submit area disables the button and calls startCheckNet,
 * which checks connectivity and then pings a fixed reference host on the worker pool. Only if that
 * ping succeeds does startNetDiagno ping and DNS-resolve every entry of DOMAINS in parallel. Each
 * result goes through the synchronized addPingResult into pingResultList, and the last one to
 * arrive sorts the list and hands the first entry to handlePingResult, which submits a URL check
 * for it. Every outcome comes back as a code on mHandler, which shows a dialog, re-enables the
 * button and uploads the formatted ping results.
 */
package com.lormevio.lottery.user.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.common.app.IntentLauncher;
import com.lormevio.common.app.NetworkUtil;
import com.lormevio.common.app.PingParser;
import com.lormevio.common.ping.PingResult;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.LormeVio;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.UrlUtils;
import com.lormevio.lottery.user.request.CheckNetStatusRunnable;
import com.lormevio.lottery.user.utils.NetDiagnoUtils;
import com.lormevio.net.ExecutorManager;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络检测
 */
public class NetDiagnoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NetDiagnoActivity";

    // 待检测的域名
    private static final String[] DOMAINS = {
            "line1.example", "line2.example", "line3.example",
            "line4.example", "line5.example", "line6.example"};

    /**
     * Public codes that this class never sends itself; mHandler is passed to
     * CheckNetStatusRunnable, which is the only path shown through which they can arrive.
     */
    public static final int RESULT_CHECK_FAIL = 10004;
    public static final int RESULT_CHECK_SUCCESS = 10005;
    /**
     * Private codes posted by this class itself: no network at all, or a best line that is absent
     * or loses every packet.
     */
    private static final int RESULT_NO_NETWORK = 10001;
    private static final int RESULT_DIAGNO_FAIL = 10002;
    /**
     * Normalized best-line domain, set on a worker thread in handlePingResult and written to the
     * config only when RESULT_CHECK_SUCCESS arrives.
     */
    private String finalDomain;
    private View netDiagnoContainer;
    private ProgressBar mProgressBar;
    private AppConfig mConfig;
    private ExecutorService mExecutorService;
    /**
     * Filled concurrently by the ping tasks through the synchronized addPingResult; its size
     * reaching DOMAINS.length is the signal that every line has reported.
     */
    private List<PingResult> pingResultList = new ArrayList<>();
    private static final String WEBSITE_BAIDU = "www.baidu.com";
    /**
     * Domain saved before this run, captured on click and uploaded with the results, so the report
     * names the line that was in use before any switch.
     */
    private String currentDomain;
    private static final String CHECK_DOMAIN_URL_SUFFIX = "/null.xml";
    private TextView tvNetDiagno;

    /**
     * Receives every outcome code on the main thread; once the activity is destroyed or finishing
     * it clears itself and drops the message, so no dialog is opened on a dead window.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int code, Message msg) {
            super.handleMessage(code, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Runs for every code, including ones with no case below, so the button is re-enabled
            // once any result, success or failure, has come back.
            updateSubmitButtonState(true);
            // Text of the dialog that was shown, reused as the outcome description in the uploaded
            // report; it stays null for codes not handled in the switch.
            String dialogContent = null;
            switch (code) {
                case RESULT_NO_NETWORK:
                    dialogContent = "无法连接网络，您需要设置网络才能访问数据";
                    DialogUtils.showTwoButtonDialog(getContext(), "温馨提示",
                            "无法连接网络，您需要设置网络才能访问数据", "取消", null, "设置网络",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 跳转至系统设置
                                    IntentLauncher.openSettings(getContext());
                                }
                            });
                    break;
                case RESULT_DIAGNO_FAIL:
                    dialogContent = "您的网络状况存在问题，请联系客服";
                    DialogUtils.showTwoButtonDialog(getContext(), "温馨提示",
                            "您的网络状况存在问题，请联系客服", "取消", null, "联系客服",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IntentLauncher.dial(getContext(), mConfig.getKefuPhone());
                                }
                            });

                    break;
                case RESULT_CHECK_FAIL:
                    dialogContent = "网络环境不佳，请稍后重试~";
                    DialogUtils.showDialogWithAction(getContext(), "温馨提示",
                            "网络环境不佳，请稍后重试~", "确定", null);
                    break;
                case RESULT_CHECK_SUCCESS:
                    LormeVio.NetDomain = null;
                    // 保存本次检测结果
                    mConfig.setNormalDomain(finalDomain);
                    Logger2.info(TAG, "设置域名：" + finalDomain);
                    dialogContent = "您的网络一切正常，已为您切换至最优线路";
                    DialogUtils.showDialogWithAction(getContext(), "温馨提示",
                            "您的网络一切正常，已为您切换至最优线路", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                    break;
                default:
                    break;
            }
            // 发送请求上报ping解析结果
            String info = NetDiagnoUtils.formatPingResults(pingResultList);
            if (!TextUtils.isEmpty(info)) {
                NetDiagnoUtils.recordAndUpload(getContext(), currentDomain,
                        dialogContent, info);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netdiagno);
        mConfig = AppConfig.getInstance(getApplicationContext());
        // One thread per domain plus one for the reference ping: with six domains that is seven
        // threads, so all pings can run at the same time without queuing.
        mExecutorService = Executors.newFixedThreadPool(DOMAINS.length + 1);
        initViews();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.label_center);
        tvTitle.setText("网络检测");
        tvTitle.setOnClickListener(this);

        netDiagnoContainer = findViewById(R.id.netdiagno_submit_container);
        netDiagnoContainer.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.local_progressbar);
        tvNetDiagno = (TextView) findViewById(R.id.netdiagno_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.netdiagno_submit_container:
                // Snapshot of the saved domain, taken before this run can replace it.
                currentDomain = mConfig.getNormalDomain();
                // Disabled first so a second click cannot start an overlapping run that would mix
                // its results into the shared list.
                updateSubmitButtonState(false);
                startCheckNet();
                break;
            default:
                break;
        }

    }

    /**
     * 更新检测按钮状态
     */
    private void updateSubmitButtonState(boolean isEnabled) {
        if (isEnabled) {
            tvNetDiagno.setText("重新检测");
            mProgressBar.setVisibility(View.GONE);
            netDiagnoContainer.setEnabled(true);

        } else {
            tvNetDiagno.setText("正在检测中...");
            mProgressBar.setVisibility(View.VISIBLE);
            netDiagnoContainer.setEnabled(false);
        }
    }

    /**
     * 先判断网络情况，再进行ping
     */
    public void startCheckNet() {
        // Cleared under the activity's lock, the same monitor addPingResult holds, so the clear
        // cannot interleave with a late add.
        synchronized (this) {
            pingResultList.clear();
        }
        // 判断网络状态，没网就弹出对应对话框
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(getContext());
        if (!isNetworkAvailable) {
            // 没网，显示对话框，引导用户跳转系统进行设置
            mHandler.sendEmptyMessage(RESULT_NO_NETWORK);
            return;
        }
        // 测试百度ping情况
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                String command = NetworkUtil.buildPingCommand(WEBSITE_BAIDU);
                // An exit status of 0 counts as reachable; any other value is treated the same as
                // having no network.
                int ret = NetworkUtil.executeCommandForStatus(command);
                Logger2.info(TAG, String.format("Ping %s 的状态：%s", WEBSITE_BAIDU,
                        ret == 0 ? "成功" : "失败"));
                if (ret != 0) {// 百度都ping不通，按没网处理
                    mHandler.sendEmptyMessage(RESULT_NO_NETWORK);
                    return;
                }
                // 有网，启动ping解析
                startNetDiagno();
            }
        });
    }

    private void startNetDiagno() {
        if (!pingResultList.isEmpty()) {
            pingResultList.clear();
        }
        for (int i = 0, count = DOMAINS.length; i < count; i++) {
            // Copied into a final local so each anonymous task captures the index of its own
            // domain.
            final int domainIndex = i;
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    String domain = DOMAINS[domainIndex];
                    String command = NetworkUtil.buildPingCommand(4, 64, 1, domain);
                    String message = NetworkUtil.executeCommand(command);
                    Log.i(TAG, String.format("Ping结果%d：%s\n%s", domainIndex, domain, message));
                    PingResult result = PingParser.parse(message);
                    // The DNS result is read as a raw map, and its ipAddresses and useTime entries
                    // are combined into text of the form addresses(time) that is stored on the
                    // ping result.
                    Map map = NetworkUtil.resolveDns(domain);
                    String dnsResult = String.format("%s(%s)", map.get("ipAddresses"),
                            map.get("useTime"));
                    Log.i(TAG, String.format("DNS解析结果%d：%s\n%s", domainIndex, domain, dnsResult));
                    result.setDomain(domain);
                    result.setDnsResolution(dnsResult);
                    // Each task adds exactly one result, and this call is the only thing that
                    // advances the completion count.
                    addPingResult(result);
                }
            });
        }
    }

    /**
     * 添加每个域名的测试结果，所有域名测试完成后排序并处理排在首位的结果
     */
    private synchronized void addPingResult(PingResult pingResult) {
        pingResultList.add(pingResult);
        // Only the call that brings the list to DOMAINS.length entries, for example the sixth of
        // six, sorts it and handles it; earlier calls just store. Because the lock is held through
        // handlePingResult, the list cannot change while the best entry is read.
        if (pingResultList.size() == DOMAINS.length) {
            // The order comes from PingResult's own comparison, and index 0 after sorting is taken
            // as the best line.
            Collections.sort(pingResultList);
            handlePingResult(pingResultList);
        }
    }

    private void handlePingResult(List<PingResult> resultList) {
        // Runs on the ping worker thread that added the last result, not on the main thread.
        PingResult pRet = resultList.get(0);
        if (pRet == null) {
            mHandler.sendEmptyMessage(RESULT_DIAGNO_FAIL);
            return;
        }// 丢包率为100%时，弹窗提示网络有问题
        // A loss of 100 means even the best-ranked line answered no ping, so no URL check is
        // attempted.
        if (pRet.getLossPercent() == 100) {
            mHandler.sendEmptyMessage(RESULT_DIAGNO_FAIL);
            return;
        }
        finalDomain = UrlUtils.normalizeUrl(pRet.getDomain());
        // The probe URL is the normalized domain followed by the fixed suffix: if normalizeUrl
        // returns X, the request goes to X/null.xml.
        String url = finalDomain + CHECK_DOMAIN_URL_SUFFIX;
        // The runnable gets mHandler, so its outcome arrives through the same handler that shows
        // dialogs and uploads results. It runs on the shared pool rather than mExecutorService, so
        // shutting down this activity's pool does not cancel it.
        CheckNetStatusRunnable runnable = new CheckNetStatusRunnable(getContext(),
                mHandler, url);
        // 提交请求去测试该域名是否可用，全局线程池
        ExecutorManager.getInstance().submit(runnable);
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdownNow interrupts running pings and discards queued ones; clearing the handler
            // afterwards drops any result a worker still posts.
            mExecutorService.shutdownNow();
        }
        if (mHandler != null) {
            mHandler.clear();
        }
        super.onDestroy();
    }
}
